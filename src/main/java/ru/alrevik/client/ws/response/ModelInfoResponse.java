/*
 * Reads a vehicle description, covering brand, model, modification, assembly period, body, engine
 * figures and fuel, from the AutomobileData object of a reply. parseData copies each value into a
 * field through its setter. toString turns the fields into a single comma-separated summary line
 * when the inherited success flag is set, and returns the inherited error text otherwise. Every
 * key is required except EngineCode, so a missing one throws JSONException and keeps the fields
 * set before it.
 */
package ru.alrevik.client.ws.response;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields start at null or zero and keep those values if AutomobileData is missing or is not an
 * object.
 */
public class ModelInfoResponse extends BaseResponse {
    private int typId;
    private String brandName;
    private String modelName;
    private String modificationName;
    private String assemblingFrom;
    private String assemblingTo;
    private String bodyDescription;
    private int engineVolume;
    private int enginePowerKilowates;
    private int enginePowerHorses;
    private int engineCylindersCount;
    private String engineCode;
    private String engineDescription;
    private String fuelDescription;

    public int getTypId() {
        return typId;
    }

    public void setTypId(int typId) {
        this.typId = typId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModificationName() {
        return modificationName;
    }

    public void setModificationName(String modificationName) {
        this.modificationName = modificationName;
    }

    public String getAssemblingFrom() {
        return assemblingFrom;
    }

    public void setAssemblingFrom(String assemblingFrom) {
        this.assemblingFrom = assemblingFrom;
    }

    public String getAssemblingTo() {
        return assemblingTo;
    }

    public void setAssemblingTo(String assemblingTo) {
        this.assemblingTo = assemblingTo;
    }

    public String getBodyDescription() {
        return bodyDescription;
    }

    public void setBodyDescription(String bodyDescription) {
        this.bodyDescription = bodyDescription;
    }

    public int getEngineVolume() {
        return engineVolume;
    }

    public void setEngineVolume(int engineVolume) {
        this.engineVolume = engineVolume;
    }

    public int getEnginePowerKilowates() {
        return enginePowerKilowates;
    }

    public void setEnginePowerKilowates(int enginePowerKilowates) {
        this.enginePowerKilowates = enginePowerKilowates;
    }

    public int getEnginePowerHorses() {
        return enginePowerHorses;
    }

    public void setEnginePowerHorses(int enginePowerHorses) {
        this.enginePowerHorses = enginePowerHorses;
    }

    public int getEngineCylindersCount() {
        return engineCylindersCount;
    }

    public void setEngineCylindersCount(int engineCylindersCount) {
        this.engineCylindersCount = engineCylindersCount;
    }

    public String getEngineCode() {
        return engineCode;
    }

    public void setEngineCode(String engineCode) {
        this.engineCode = engineCode;
    }

    public String getEngineDescription() {
        return engineDescription;
    }

    public void setEngineDescription(String engineDescription) {
        this.engineDescription = engineDescription;
    }

    public String getFuelDescription() {
        return fuelDescription;
    }

    public void setFuelDescription(String fuelDescription) {
        this.fuelDescription = fuelDescription;
    }

    /**
     * optJSONObject returns null when AutomobileData is JSON null or is not an object, so the has
     * check and the null check together skip both cases without throwing.
     */
    @Override
    protected void parseData(JSONObject response) throws JSONException {
        if (response.has("AutomobileData")) {
            JSONObject automobileData = response.optJSONObject("AutomobileData");
            if (automobileData != null) {
                // Required values are read in this order. A missing key throws JSONException, and
                // every field assigned before it keeps its new value.
                setTypId(automobileData.getInt("TypId"));
                setBrandName(automobileData.getString("BrandName"));
                setModelName(automobileData.getString("AutomobileModelName"));
                setModificationName(automobileData.getString("AutomobileModificationName"));
                setAssemblingFrom(automobileData.getString("AutomobileAssemblingFrom"));
                setAssemblingTo(automobileData.getString("AutomobileAssemblingTo"));
                setBodyDescription(automobileData.getString("AutomobileBodyDescription"));
                setEngineVolume(automobileData.getInt("EngineVolume"));
                setEnginePowerKilowates(automobileData.getInt("EnginePowerKilowates"));
                setEnginePowerHorses(automobileData.getInt("EnginePowerHorses"));
                setEngineCylindersCount(automobileData.getInt("EngineCylindersCount"));
                // EngineCode is the only optional value. It is left null when absent or JSON null,
                // and toString then omits it.
                if (!automobileData.isNull("EngineCode")) {
                    setEngineCode(automobileData.getString("EngineCode"));
                }
                setEngineDescription(automobileData.getString("EngineDescription"));
                setFuelDescription(automobileData.getString("FuelDescription"));
            }
        }
    }

    /**
     * Builds the summary by appending parts in a fixed order and joining them with ", ". Brand,
     * model and modification are always joined by spaces, and a null one prints as the text null.
     * Power and the assembly period are always present. Engine code, body and fuel are added only
     * when TextUtils.isEmpty says they are non-empty.
     */
    @Override
    public String toString() {
        if (isSuccess()) {
            List<String> parts = new ArrayList<>();
            parts.add(brandName + " " + modelName + " " + modificationName);
            // For example, 85 kilowatts and 116 horsepower format as "85 кВт/116 л.с.".
            parts.add(String.format("%d кВт/%d л.с.", enginePowerKilowates, enginePowerHorses));
            if (!TextUtils.isEmpty(engineCode)) {
                parts.add(engineCode);
            }
            if (!TextUtils.isEmpty(bodyDescription)) {
                parts.add(bodyDescription);
            }
            // The assembly range is printed even when one end is null. For example, "2004" and
            // "2008" give "2004 - 2008".
            parts.add(String.format("%s - %s", assemblingFrom, assemblingTo));
            if (!TextUtils.isEmpty(fuelDescription)) {
                parts.add(fuelDescription);
            }
            return StringUtils.join(parts, ", ");
        } else {
            // On failure, the summary is just the inherited error text, which may be null.
            return getError();
        }
    }
}

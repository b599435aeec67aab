/*
 * Holds one car that a part was supplied for and lets Android pass it between components as a
 * Parcelable. writeToParcel and the private Parcel constructor move the fourteen fields in one
 * fixed order, and CREATOR is the entry point Android uses to rebuild instances and arrays.
 * toString builds a comma-separated one-line summary for display.
 */
package ru.alrevik.client.ws.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EvaluateDetailInfoArlSupplyCar implements Parcelable {

    /**
     * Int fields hold 0 and string fields null when the source JSON left them out; both kinds of
     * value survive a trip through a Parcel unchanged.
     */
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
     * Parts go in a fixed order: names, power, engine code, body, assembly range, fuel. Engine
     * code, body and fuel are skipped when TextUtils.isEmpty reports null or empty text, while the
     * other three parts are always added. Example: brand B, model M, modification 1.6, 77 and 105
     * for the two power fields, engine code C, empty body, range 2005 to 2010 and no fuel yields B
     * M 1.6, 77 кВт/105 л.с., C, 2005 - 2010.
     */
    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();

        parts.add(brandName+" "+modelName+" "+modificationName);
        parts.add(String.format("%d кВт/%d л.с.", enginePowerKilowates, enginePowerHorses));
        if (!TextUtils.isEmpty(engineCode))
            parts.add(engineCode);
        if (!TextUtils.isEmpty(bodyDescription))
            parts.add(bodyDescription);
        parts.add(String.format("%s - %s", assemblingFrom, assemblingTo));
        if (!TextUtils.isEmpty(fuelDescription))
            parts.add(fuelDescription);

        return StringUtils.join(parts, ", ");
    }

    /**
     * Leaves every field at its default so the parser can fill them through the setters.
     */
    public EvaluateDetailInfoArlSupplyCar() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so reordering, adding or removing a field on only one side shifts every later value.
     */
    private EvaluateDetailInfoArlSupplyCar(Parcel source) {
        typId = source.readInt();
        brandName = source.readString();
        modelName = source.readString();
        modificationName = source.readString();
        assemblingFrom = source.readString();
        assemblingTo = source.readString();
        bodyDescription = source.readString();
        engineVolume = source.readInt();
        enginePowerKilowates = source.readInt();
        enginePowerHorses = source.readInt();
        engineCylindersCount = source.readInt();
        engineCode = source.readString();
        engineDescription = source.readString();
        fuelDescription = source.readString();
    }

    /**
     * Returning 0 declares that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not read. Ints go through writeInt and strings through writeString, in the same
     * order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typId);
        dest.writeString(brandName);
        dest.writeString(modelName);
        dest.writeString(modificationName);
        dest.writeString(assemblingFrom);
        dest.writeString(assemblingTo);
        dest.writeString(bodyDescription);
        dest.writeInt(engineVolume);
        dest.writeInt(enginePowerKilowates);
        dest.writeInt(enginePowerHorses);
        dest.writeInt(engineCylindersCount);
        dest.writeString(engineCode);
        dest.writeString(engineDescription);
        dest.writeString(fuelDescription);
    }

    /**
     * Android finds this public static field by name to rebuild objects; createFromParcel
     * delegates to the private constructor, and newArray only allocates an array of nulls of the
     * given size.
     */
    public static final Creator<EvaluateDetailInfoArlSupplyCar> CREATOR = new Creator<EvaluateDetailInfoArlSupplyCar>() {

        @Override
        public EvaluateDetailInfoArlSupplyCar createFromParcel(Parcel source) {
            return new EvaluateDetailInfoArlSupplyCar(source);
        }

        @Override
        public EvaluateDetailInfoArlSupplyCar[] newArray(int size) {
            return new EvaluateDetailInfoArlSupplyCar[size];
        }
    };

}

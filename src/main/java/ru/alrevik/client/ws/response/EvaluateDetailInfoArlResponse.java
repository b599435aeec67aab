/*
 * Turns the JSON payload of a detail-information reply into one part record: article,
 * manufacturer, full and short descriptions, a name/value property list, cross items, cars the
 * part was supplied for, and image strings. parseData reads everything from the nested
 * DetailInformation object and fills the fields through the setters, and parseSupplyCar builds
 * each car entry. The cross and car sections accept either a JSON array or a single object. Each
 * list is created empty before it is filled, so once DetailInformation is present callers get an
 * empty list rather than null for an absent section.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateDetailInfoArlResponse extends BaseResponse {

    /**
     * These fields stay null until parseData meets a DetailInformation object; after a parse that
     * completes, all four lists are non-null, possibly empty.
     */
    private String article;
    private String manufacturer;
    private String name;
    private String description;
    private List<Property> properties;
    private List<EvaluateDetailInfoArlCrossItem> crosses;
    private List<EvaluateDetailInfoArlSupplyCar> suppliedCars;
    private List<String> images;

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }

    public List<EvaluateDetailInfoArlCrossItem> getCrosses() {
        return crosses;
    }

    public void setCrosses(List<EvaluateDetailInfoArlCrossItem> crosses) {
        this.crosses = crosses;
    }

    public List<EvaluateDetailInfoArlSupplyCar> getSuppliedCars() {
        return suppliedCars;
    }

    public void setSuppliedCars(List<EvaluateDetailInfoArlSupplyCar> suppliedCars) {
        this.suppliedCars = suppliedCars;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * Without a DetailInformation key the method returns having changed nothing, so fields keep
     * earlier values. DetailArticle, DetailManufacturer and DetailCompleteDescription are read
     * with getString, which throws JSONException when the key is missing, ending the parse with
     * only the fields set so far.
     */
    @Override
    protected void parseData(JSONObject data) throws JSONException {
        if (data.has("DetailInformation")) {
            JSONObject detailInformation = data.getJSONObject("DetailInformation");
            setArticle(detailInformation.getString("DetailArticle"));
            setManufacturer(detailInformation.getString("DetailManufacturer"));
            setName(detailInformation.getString("DetailCompleteDescription"));
            // isNull is true for an absent key as well as for JSON null, so in both cases
            // description keeps its previous value, which is null on a fresh object.
            if (!detailInformation.isNull("DetailShortDescription"))
                setDescription(detailInformation.getString("DetailShortDescription"));

            // Parse properties
            setProperties(new ArrayList<Property>());
            // The list must be set before this loop, because each entry is appended through
            // getProperties(). Every key of DetailProperties becomes one Property, so {Weight:
            // 1.2} yields one Property named Weight with value 1.2.
            if (detailInformation.has("DetailProperties") && !detailInformation.isNull("DetailProperties")) {
                JSONObject jsonProperties = detailInformation.getJSONObject("DetailProperties");
                Iterator<String> keys = jsonProperties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    final String value = jsonProperties.getString(key);
                    Property property = new Property();
                    property.setName(key);
                    property.setValue(value);
                    getProperties().add(property);
                }
            }

            // Parse cross items: either an array or a single object
            setCrosses(new ArrayList<EvaluateDetailInfoArlCrossItem>());
            // optJSONArray returns null when the key is missing, holds JSON null or holds a
            // non-array, which sends the single-object case to the else branch. An array of two
            // objects gives two cross items in array order, and an element lacking Article or
            // Manufacturer throws JSONException.
            JSONArray crossesArr = detailInformation.optJSONArray("DetailCrosses");
            if (crossesArr != null) {
                for (int i=0; i<crossesArr.length(); i++) {
                    JSONObject obj = crossesArr.getJSONObject(i);
                    EvaluateDetailInfoArlCrossItem crossItem = new EvaluateDetailInfoArlCrossItem();
                    crossItem.setArticle(obj.getString("Article"));
                    crossItem.setManufacturer(obj.getString("Manufacturer"));
                    getCrosses().add(crossItem);
                }
            }
            else
            {
                // As with supplied cars, a missing, null or non-object "DetailCrosses" just
                // leaves the list empty.
                JSONObject obj = detailInformation.optJSONObject("DetailCrosses");
                // A single object such as {Article: A1, Manufacturer: M1} becomes a one-element
                // list, so callers handle both shapes alike.
                if (obj != null) {
                    EvaluateDetailInfoArlCrossItem crossItem = new EvaluateDetailInfoArlCrossItem();
                    crossItem.setArticle(obj.getString("Article"));
                    crossItem.setManufacturer(obj.getString("Manufacturer"));
                    getCrosses().add(crossItem);
                }
            }

            // Parse supply cars: either an array or a single object
            setSuppliedCars(new ArrayList<EvaluateDetailInfoArlSupplyCar>());
            // Same array-or-object handling as the crosses, but each element goes through
            // parseSupplyCar, which skips missing or null fields instead of throwing.
            JSONArray carsArr = detailInformation.optJSONArray("DetailSupplyedAutomobiles");
            if (carsArr != null) {
                for (int i=0; i<carsArr.length(); i++) {
                    JSONObject obj = carsArr.getJSONObject(i);
                    EvaluateDetailInfoArlSupplyCar car = parseSupplyCar(obj);
                    getSuppliedCars().add(car);
                }
            }
            else {
                JSONObject obj = detailInformation.optJSONObject("DetailSupplyedAutomobiles");
                if (obj != null) {
                    EvaluateDetailInfoArlSupplyCar car = parseSupplyCar(obj);
                    getSuppliedCars().add(car);
                }
            }

            // Parse images
            setImages(new ArrayList<String>());
            // Only an array is accepted here; a single value under DetailImages leaves the list
            // empty. Elements are added in array order.
            JSONArray imagesArr = detailInformation.optJSONArray("DetailImages");
            if (imagesArr != null) {
                for (int i=0; i<imagesArr.length(); i++) {
                    getImages().add(imagesArr.getString(i));
                }
            }
        }
    }

    /**
     * Copies a field only when its key is present and not JSON null. Skipped int fields stay 0 and
     * skipped string fields stay null, so {TypId: 5} gives typId 5, engineVolume 0 and brandName
     * null. A value getInt cannot turn into a number throws JSONException.
     */
    private EvaluateDetailInfoArlSupplyCar parseSupplyCar(JSONObject obj) throws JSONException {
        EvaluateDetailInfoArlSupplyCar car = new EvaluateDetailInfoArlSupplyCar();

        if (!obj.isNull("TypId")) car.setTypId(obj.getInt("TypId"));
        if (!obj.isNull("BrandName")) car.setBrandName(obj.getString("BrandName"));
        if (!obj.isNull("AutomobileModelName")) car.setModelName(obj.getString("AutomobileModelName"));
        if (!obj.isNull("AutomobileModificationName")) car.setModificationName(obj.getString("AutomobileModificationName"));
        if (!obj.isNull("AutomobileAssemblingFrom")) car.setAssemblingFrom(obj.getString("AutomobileAssemblingFrom"));
        if (!obj.isNull("AutomobileAssemblingTo")) car.setAssemblingTo(obj.getString("AutomobileAssemblingTo"));
        if (!obj.isNull("AutomobileBodyDescription")) car.setBodyDescription(obj.getString("AutomobileBodyDescription"));
        if (!obj.isNull("EngineVolume")) car.setEngineVolume(obj.getInt("EngineVolume"));
        if (!obj.isNull("EnginePowerKilowates")) car.setEnginePowerKilowates(obj.getInt("EnginePowerKilowates"));
        if (!obj.isNull("EnginePowerHorses")) car.setEnginePowerHorses(obj.getInt("EnginePowerHorses"));
        if (!obj.isNull("EngineCylindersCount")) car.setEngineCylindersCount(obj.getInt("EngineCylindersCount"));
        if (!obj.isNull("EngineCode")) car.setEngineCode(obj.getString("EngineCode"));
        if (!obj.isNull("EngineDescription")) car.setEngineDescription(obj.getString("EngineDescription"));
        if (!obj.isNull("FuelDescription")) car.setFuelDescription(obj.getString("FuelDescription"));

        return car;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, so element text comes from the element classes.
        return "EvaluateDetailInfoArlItem{" +
                "article='" + article + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", properties=" + properties +
                ", crosses=" + crosses +
                ", suppliedCars=" + suppliedCars +
                ", images=" + images +
                '}';
    }
}

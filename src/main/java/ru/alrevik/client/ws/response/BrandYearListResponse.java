/*
 * Parses a successful reply into two brand lists, from "BrandsList" and "PopularBrandsList", each
 * with optional start and end years. BaseResponse.parse calls parseData only when OperationSuccess
 * is true. parseBrandList walks a JSON object whose keys are numeric ids and whose values are
 * objects holding a name and year bounds.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Класс ответа для запроса получения марок автомобилей
 */
public class BrandYearListResponse extends BaseResponse {

    private List<Brand> brands;
    private List<Brand> popularBrands;

    public List<Brand> getBrands() {
        return brands;
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public List<Brand> getPopularBrands() {
        return popularBrands;
    }

    public void setPopularBrands(List<Brand> popularBrands) {
        this.popularBrands = popularBrands;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // Both lists are read only when "BrandsList" exists, and "PopularBrandsList" is then
        // required, or the base parser records the thrown error.
        if(json.has("BrandsList")) {
            setBrands(parseBrandList(json, "BrandsList"));
            setPopularBrands(parseBrandList(json, "PopularBrandsList"));
        }
    }

    /**
     * Разбор списка марок автомобилей
     *
     * @param json - данные из ответа
     * @param key - имя тега
     * @return список марок
     * @throws JSONException
     */
    private ArrayList<Brand> parseBrandList(JSONObject json, String key) throws JSONException {
        ArrayList<Brand> data = new ArrayList<Brand>();
        JSONObject masks = json.getJSONObject(key);
        Iterator<?> keys = masks.keys();
        while(keys.hasNext()) {
            String keyi = (String)keys.next();
            // Each value must be an object such as {"name":"X","start":"1995","end":"2003"}; a
            // plain string value makes getJSONObject throw.
            JSONObject brandJson = masks.getJSONObject(keyi);
            // A non-numeric key throws NumberFormatException and aborts the parse.
            int id = Integer.valueOf(keyi);
            String name = brandJson.getString("name");
            // Years stay as strings, and a missing "start" or "end" key leaves null, so a brand
            // with no end year reads as still open.
            String fromYear = brandJson.has("start") ? brandJson.getString("start") : null;
            String toYear = brandJson.has("end") ? brandJson.getString("end") : null;
            Brand item = new Brand();
            item.setId(id);
            item.setName(name);
            item.setStartDate(fromYear);
            item.setEndDate(toYear);
            data.add(item);
        }
        return data;
    }

    @Override
    public String toString() {
        return "BrandListResponse{" +
                "brands=" + brands +
                "} " + super.toString();
    }
}

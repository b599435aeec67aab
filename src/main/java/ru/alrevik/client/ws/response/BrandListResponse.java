/*
 * Turns the payload of a successful brand-list reply into two lists, one read from "BrandsList"
 * and one from "PopularBrandsList". BaseResponse.parse calls parseData only after OperationSuccess
 * is true. parseData hands each key to parseBrandList, which reads a JSON object whose keys are
 * numeric ids and whose values are names.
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
public class BrandListResponse extends BaseResponse {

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
        // Both lists are filled only when "BrandsList" is present, and "PopularBrandsList" must
        // then be an object too, or getJSONObject throws and the base parser records the error
        // with success reset to false.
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
        // Items follow the JSON object's key iteration order, so no sorting is applied; for
        // {"12":"X"} one Brand with id 12 and name "X" is added.
        Iterator<?> keys = masks.keys();
        while(keys.hasNext()) {
            String keyi = (String)keys.next();
            // A non-numeric key throws NumberFormatException, which aborts the whole parse.
            int id = Integer.valueOf(keyi);
            String value = masks.getString(keyi);
            Brand item = new Brand();
            item.setId(id);
            item.setName(value);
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

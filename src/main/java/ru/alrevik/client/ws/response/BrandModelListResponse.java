/*
 * Builds a name-sorted list of models from the "ModelsList" object of a successful reply, where
 * each key is a numeric id and each value a model name. BaseResponse.parse runs parseData only
 * when OperationSuccess is true, and the sort runs after all entries are added.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Класс ответа для получения списка моделей автомобиля
 */
public class BrandModelListResponse extends BaseResponse {

    private List<BrandModel> brandModels;

    public List<BrandModel> getBrandModels() {
        return brandModels;
    }

    public void setBrandModels(List<BrandModel> brandModels) {
        this.brandModels = brandModels;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // Without the key the list stays null, so callers of getBrandModels must handle null as
        // well as an empty list.
        if(!json.has("ModelsList")) {
            return;
        }

        setBrandModels(new ArrayList<BrandModel>());

        // optJSONObject gives null when the value is not an object, for example an empty array,
        // and then the list stays empty but non-null.
        JSONObject masks = json.optJSONObject("ModelsList");
        if(masks != null) {
            Iterator<?> keys = masks.keys();
            while(keys.hasNext()) {
                String keyi = (String)keys.next();
                // A non-numeric key throws NumberFormatException and ends the parse with only the
                // models added so far.
                int id = Integer.valueOf(keyi);
                String value = masks.getString(keyi);
                BrandModel item = new BrandModel();
                item.setId(id);
                item.setName(value);
                getBrandModels().add(item);
            }
        }

        // Выполнить сортировку по именам
        Collections.sort(getBrandModels(), new Comparator<BrandModel>() {
            @Override
            public int compare(BrandModel lhs, BrandModel rhs) {
                // String.compareTo is case-sensitive, so names starting with uppercase letters
                // sort before lowercase ones.
                return lhs.getName().compareTo(rhs.getName());
            }
        });
    }

    @Override
    public String toString() {
        return "BrandModelListResponse{" +
                "brandModels=" + brandModels +
                "} " + super.toString();
    }
}

/*
 * Converts the "NodeDetailsList" array of a successful reply into CarDetailNodeItem objects, in
 * array order. BaseResponse.parse calls parseData only after OperationSuccess is true.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ответ получения списка запчастей
 */
public class CarDetailNodeListResponse extends BaseResponse {

    private List<CarDetailNodeItem> details;

    public List<CarDetailNodeItem> getDetails() {
        return details;
    }

    public void setDetails(List<CarDetailNodeItem> details) {
        this.details = details;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // The list is created before the key check, so after a successful parse getDetails is
        // non-null even when the reply has no parts.
        setDetails(new ArrayList<CarDetailNodeItem>());

        if(!json.has("NodeDetailsList")) {
            return;
        }

        // optJSONArray gives null for a value that is not an array, which leaves the list empty.
        JSONArray nodeDetails = json.optJSONArray("NodeDetailsList");
        if(nodeDetails != null) {
            for (int i = 0; i < nodeDetails.length(); i++) {
                JSONObject v = nodeDetails.getJSONObject(i);
                CarDetailNodeItem item = new CarDetailNodeItem();
                // All eight keys are required; a missing one throws JSONException, the base parser
                // sets success to false, and the list keeps only the entries before it.
                item.setArlId(v.getInt("DetailArlId"));
                item.setDetailArtNumber(v.getString("DetailArtNumber"));
                item.setArticle(v.getString("DetailArticle"));
                item.setManufacturer(v.getString("Manufacturer"));
                item.setName(v.getString("DetailName"));
                item.setApplying(v.getBoolean("HasApplying"));
                item.setImages(v.getBoolean("HasImages"));
                item.setProperties(v.getBoolean("HasProperties"));
                getDetails().add(item);
            }
        }

    }
}

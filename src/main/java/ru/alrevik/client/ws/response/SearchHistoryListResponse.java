/*
 * Converts a search history reply into SearchHistoryItem objects, one per entry of the Records
 * array. Each parse starts from an empty list.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alrevik.client.helper.DateHelper;

public class SearchHistoryListResponse extends BaseResponse {
    private List<SearchHistoryItem> items;

    public List<SearchHistoryItem> getItems() {
        return items;
    }

    public void setItems(List<SearchHistoryItem> items) {
        this.items = items;
    }



    @Override
    protected void parseData(JSONObject json) throws JSONException {
        this.setItems(new ArrayList<SearchHistoryItem>());

        // A missing Records key and a Records value that is not an array both leave items empty
        // instead of failing, because optJSONArray returns null in the second case.
        if(json.has("Records")){
            JSONArray data=json.optJSONArray("Records");
            if(data!=null){
                for (int i = 0; i < data.length(); i++) {
                    // Within each record all five keys are required, since getInt and getString
                    // throw when one is missing.
                    JSONObject val = data.getJSONObject(i);

                    SearchHistoryItem item = new SearchHistoryItem();
                    item.setId(val.getInt("RecordId"));
                    item.setCode(val.getString("DetailCatalogueCode"));
                    item.setName(val.getString("DetailName"));
                    // Whatever parseDateTime returns, null included, is stored here. dateStr below
                    // still keeps the server's text of the same moment.
                    item.setDate(DateHelper.parseDateTime(val.getString("RequestDateTime")));
                    item.setDateStr(val.getString("RequestDateTimeStr"));

                    this.getItems().add(item);
                }
            }
        }
    }
}

/*
 * Converts the "Records" array of a reply into DetailsJournalItem objects. They keep the JSON
 * order and are read through getItems after parseData has run.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsJournalListResponse extends BaseResponse {

	private List<DetailsJournalItem> items;

	public List<DetailsJournalItem> getItems() {
		return items;
	}

	public void setItems(List<DetailsJournalItem> items) {
		this.items = items;
	}

	@Override
	protected void parseData(JSONObject data) throws JSONException {
		
		// Without a "Records" key, items stays null. With it, items is replaced by a new list,
		// which is empty when the value is null or not an array.
		if(data.has("Records")){
			JSONArray itemsJsonArray = data.optJSONArray("Records"); 
			setItems(new ArrayList<DetailsJournalItem>());
			if(itemsJsonArray!=null){
				for(int i=0; i<itemsJsonArray.length(); i++){
					JSONObject item = itemsJsonArray.getJSONObject(i);
					DetailsJournalItem journalItem = new DetailsJournalItem();
					// All five of these keys are required. A missing or mistyped value throws
					// JSONException and stops the parse, with the earlier records already in the
					// list.
					journalItem.setId(item.getInt("RecordId"));
					journalItem.setCode(item.getString("DetailCode"));
					journalItem.setName(item.getString("DetailName"));
					journalItem.setAssociatedCarId(item.getInt("AssociatedAutomobileId"));
					journalItem.setForTO(item.getBoolean("IsForToFlag"));
					getItems().add(journalItem);
				}
			}
		}
	}

	/**
	 * Appends the BaseResponse text after the item list, which prints each item through its own
	 * toString.
	 */
	@Override
	public String toString() {
		return "DetailsJournalListResponse{" +
				"items=" + items +
				"} " + super.toString();
	}
}

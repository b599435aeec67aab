/*
 * Parses the user's VIN requests into VinRequestDataItem objects with their car data and found
 * offers. parseData walks UserVinRequestsData and converts three date strings through DateHelper.
 * It turns every AutomobileData key into a name and value Property, copies the status and text
 * fields, then builds a VinRequestDataItemFoundedItem list from FoundedItems. The whole list is
 * built locally and stored with setItems only after every entry has parsed.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alrevik.client.helper.DateHelper;

public class VinRequestDataResponse extends BaseResponse {
    private List<VinRequestDataItem> items;

    public List<VinRequestDataItem> getItems() {
        return items;
    }

    public void setItems(List<VinRequestDataItem> items) {
        this.items = items;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // Building into a local list means a JSONException part-way through leaves items at its
        // earlier value instead of half filled.
        List<VinRequestDataItem> vinRequests = new ArrayList<>();

        // A required key: getJSONArray throws when UserVinRequestsData is absent.
        JSONArray data = json.getJSONArray("UserVinRequestsData");
        if (data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject v = data.getJSONObject(i);

                VinRequestDataItem item = new VinRequestDataItem();
                item.setId(v.getInt("Id"));
                // Each date is set only when parsing returns non-null, so an unparseable close or
                // archive date leaves the item's field as it was. The keys themselves must exist,
                // because getString throws on a missing key.
                Date sendDate = DateHelper.parseDateTime(v.getString("SendDate"));
                if (sendDate != null) {
                    item.setSendDate(sendDate);
                }
                Date closeDate = DateHelper.parseDateTime(v.getString("CloseDate"));
                if (closeDate != null) {
                    item.setCloseDate(closeDate);
                }
                Date archiveDate = DateHelper.parseDateTime(v.getString("ArchiveDate"));
                if (archiveDate != null) {
                    item.setArchiveDate(archiveDate);
                }
                // Car data starts empty, so a request without AutomobileData still has a non-null
                // list.
                item.setCarData(new ArrayList<Property>());
                if (v.has("AutomobileData")) {
                    JSONObject automobileData = v.getJSONObject("AutomobileData");
                    // Every key becomes one Property, in the order the iterator yields, which
                    // org.json does not promise to match the JSON text. Values are read with
                    // getString, so {"Engine": "1.6"} gives a Property named Engine with value
                    // "1.6".
                    Iterator<?> keys = automobileData.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = automobileData.getString(key);

                        Property property = new Property();
                        property.setName(key);
                        property.setValue(value);
                        item.getCarData().add(property);
                    }
                }
                item.setStatusCode(v.getInt("StatusCode"));
                item.setStatusName(v.getString("StatusName"));
                item.setRequestedDetails(v.getString("RequestedDetails"));
                item.setManagerName(v.getString("ManagerName"));
                // IsItemsArchive is required and must be a boolean, or a value getBoolean can read
                // as one.
                item.setItemsArchive(v.getBoolean("IsItemsArchive"));

                // When FoundedItems is missing this stays empty and is still set on the item, so
                // getFoundedItems is never null for parsed requests.
                List<VinRequestDataItemFoundedItem> foundedItems = new ArrayList<>();
                if (v.has("FoundedItems")) {
                    JSONArray fData = v.getJSONArray("FoundedItems");
                    if (fData.length() > 0) {
                        for (int j = 0; j < fData.length(); j++) {
                            JSONObject f = fData.getJSONObject(j);

                            VinRequestDataItemFoundedItem fItem = new VinRequestDataItemFoundedItem();
                            fItem.setId(f.getInt("Id"));
                            fItem.setDetailName(f.getString("DetailName"));
                            fItem.setManufacturer(f.getString("Manufacturer"));
                            fItem.setDeliveryInDays(f.getString("DeliveryInDays"));
                            fItem.setPrice(f.getDouble("Price"));
                            fItem.setItemCount(f.getInt("ItemsCount"));
                            // isNull is also true for a missing key, so both absence and JSON null
                            // give -1. For example {"SupplyPercent": 80} gives 80.
                            fItem.setSupplyPercent(!f.isNull("SupplyPercent") ? f.getInt("SupplyPercent") : -1);
                            foundedItems.add(fItem);
                        }
                    }
                }
                item.setFoundedItems(foundedItems);

                vinRequests.add(item);
            }
        }

        // Reached only after every request parsed without an exception.
        this.setItems(vinRequests);
    }

    @Override
    public String toString() {
        return "VinRequestDataResponse{" +
                "items=" + items +
                "} " + super.toString();
    }
}

/*
 * Parses a shopping cart (tray) reply into its guid, archive countdown, message, special data and
 * a list of ShoppingCartItem objects. parseData first reads the top-level keys, then walks
 * TrayItems. For most item fields it asks canGetValue before reading, so absent, null or empty
 * values leave that field of the item untouched instead of throwing. An item's in-order flag
 * defaults to true when IsSelected is not usable.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alrevik.client.dal.ShoppingCartItem;

public class TrayItemsResponse extends BaseResponse {
    /**
     * Set only when the server's value does not read as the text null; otherwise it keeps its
     * previous value, which is 0 on a new object.
     */
    private int DaysToArchived;
    private String TrayGuid;
    private String ExecutionResult;
    private String SpecialItemsData;
    private ArrayList<ShoppingCartItem> items;

    public int getDaysToArchived() {
        return DaysToArchived;
    }

    public void setDaysToArchived(int daysToArchived) {
        DaysToArchived = daysToArchived;
    }

    public ArrayList<ShoppingCartItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ShoppingCartItem> items) {
        this.items = items;
    }

    public String getGuid() {
        return TrayGuid;
    }

    public void setGuid(String value) {
        this.TrayGuid = value;
    }

    public String getMessage() {
        return ExecutionResult;
    }

    public void setMessage(String message) {
        this.ExecutionResult = message;
    }

    public String getSpecialItemsData() { return SpecialItemsData; }

    public void setSpecialItemsData(String specialItemsData) { SpecialItemsData = specialItemsData; }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // Items are replaced with a fresh list on each call, so an earlier parse's cart is
        // discarded.
        this.setItems(new ArrayList<ShoppingCartItem>());

        // TrayGUID must be present, since getString throws on a missing key; a value whose string
        // form is "null" is skipped and leaves the guid as it was.
        if (!"null".equals(json.getString("TrayGUID"))) {
            this.setGuid(json.getString("TrayGUID"));
        }

        // DaysToArchived is first compared as a string so that a null value is skipped before
        // getInt is reached.
        if (!"null".equals(json.getString("DaysToArchived"))) {
            this.setDaysToArchived(json.getInt("DaysToArchived"));
        }

        if (json.has("ExecutionResult")) {
            this.setMessage(json.getString("ExecutionResult"));
        }

        // Read after ExecutionResult, so ErrorText wins as the message when both are sent.
        if (json.has("ErrorText")) {
            this.setMessage(json.getString("ErrorText"));
        }

        // Stored as raw text; nothing here parses its contents.
        if(json.has("SpecialItemsData")) {
            this.setSpecialItemsData(json.getString("SpecialItemsData"));
        }
        // A missing TrayItems falls back to an empty array and yields an empty item list.
        JSONArray items = new JSONArray();
        if (json.has("TrayItems")) {
            items = json.getJSONArray("TrayItems");
        }

        if (items.length() > 0) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);

                ShoppingCartItem e = new ShoppingCartItem();

                if (canGetValue(item, "Article")) {
                    e.setCode(item.getString("Article"));
                }

                // isNull is true for both a missing and a null key, so either case gives false.
                // Only the number 1 hides the article; any other number shows it.
                e.setHideArticle(!item.isNull("HideArticleIFVR") && item.getInt("HideArticleIFVR") == 1);


                if (canGetValue(item, "Name")) {
                    e.setName(item.getString("Name"));
                }

                if (canGetValue(item, "Manufacturer")) {
                    e.setManufacturer(item.getString("Manufacturer"));
                }

                if (canGetValue(item, "Quantity")) {
                    e.setCount(item.getInt("Quantity"));
                }

                if (canGetValue(item, "SellPrice")) {
                    e.setPrice(item.getInt("SellPrice"));
                }

                if (canGetValue(item, "BuyPrice")) {
                    e.setBasePrice(item.getDouble("BuyPrice"));
                }

                if (canGetValue(item, "ProviderId")) {
                    long providerId = !item.isNull("ProviderId") ? item.getInt("ProviderId") : 0;
                    e.setProviderId(providerId);
                }

                if (canGetValue(item, "SupplyPercent")) {
                    double supplyPercent = !item.isNull("SupplyPercent") ? item.getInt("SupplyPercent") : 0.0;
                    e.setSupplyPercent(supplyPercent);
                }

                // Delivery time is set only when both bounds are usable and is joined with a
                // spaced dash. For example DelivTimeMin "3" and DelivTimeMax "7" give "3 - 7".
                if (canGetValue(item, "DelivTimeMin") && canGetValue(item, "DelivTimeMax")) {
                    e.setDeliveryTime(String.format("%s - %s", item.getString("DelivTimeMin"), item.getString("DelivTimeMax")));
                }

                if (canGetValue(item, "ItemTmpHash")) {
                    e.setItemHash(item.getString("ItemTmpHash"));
                }

                if (canGetValue(item, "DaysLeftFromItemAdding")) {
                    e.setDaysLeftFromItemAdding(item.getInt("DaysLeftFromItemAdding"));
                }

                if(canGetValue(item,"IsOTBStock")){
                    e.setIsOTBStock(item.getInt("IsOTBStock"));
                }

                if(canGetValue(item,"ItemMaxQuantity")){
                    e.setMaxQuantity(item.getInt("ItemMaxQuantity"));
                }

                if(canGetValue(item,"CountMultiplicity")){
                    e.setCountMultiplicity(item.getInt("CountMultiplicity"));
                }

                if (canGetValue(item, "C2PartMeta")) {
                    e.setC2PartMeta(item.getString("C2PartMeta"));
                }

                if (canGetValue(item, "C2PartInfo")) {
                    e.setC2PartInfo(item.getString("C2PartInfo"));
                }

                if(canGetValue(item, "DaysLeftFromVinAdding")) {
                    e.setDaysLeftFromVinAdding(item.getInt("DaysLeftFromVinAdding"));
                }

                if(canGetValue(item, "IsSpecial")) {
                    e.setSpecial(item.getBoolean("IsSpecial"));
                 }

                // When IsSelected is missing, null or empty the item counts as in the order, so a
                // reply without the flag selects every item.
                if(canGetValue(item, "IsSelected")) {
                    e.setInOrder(item.getBoolean("IsSelected"));
                } else {
                    e.setInOrder(true);
                }

                this.getItems().add(e);
            }
        }
    }

    /**
     * True only when the key exists, is not JSON null and its string form is non-empty. For
     * example "" or a missing key gives false, while a non-empty text such as "0" gives true.
     */
    private boolean canGetValue(JSONObject json, String name) throws JSONException {
        return json.has(name) && !json.isNull(name) && !json.getString(name).isEmpty();
    }

    @Override
    public String toString() {
        return "TrayItemsResponse{" +
                "items=" + items +
                "} " + super.toString();
    }
}

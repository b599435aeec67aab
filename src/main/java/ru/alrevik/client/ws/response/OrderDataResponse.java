/*
 * Parses the user's orders reply into OrderDataItem objects, each with its own list of
 * OrderDataItemProduct lines. parseData replaces items with a fresh list and walks UserOrders. For
 * each order it copies the scalar fields, converts three date strings through DateHelper, then
 * walks that order's OrderItems into its products list. Only the order-level keys IssuePointId and
 * OrderItems are optional; every other key is read with a getter that throws when the key is
 * absent.
 */
package ru.alrevik.client.ws.response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alrevik.client.helper.DateHelper;

public class OrderDataResponse extends BaseResponse {
    private List<OrderDataItem> items;

    public List<OrderDataItem> getItems() {
        return items;
    }

    public void setItems(List<OrderDataItem> items) {
        this.items = items;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // A new list on each call means results from an earlier parse are replaced rather than
        // appended to.
        this.setItems(new ArrayList<OrderDataItem>());

        // getJSONArray throws JSONException when UserOrders is missing, so the reply must carry
        // the key even when it lists no orders.
        JSONArray data = json.getJSONArray("UserOrders");
        if (data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject val = data.getJSONObject(i);

                OrderDataItem item = new OrderDataItem();
                item.setId(val.getInt("OrderId"));
                item.setStatusCode(val.getInt("OrderStatusCode"));
                item.setStatusName(val.getString("OrderStatusName"));
                item.setManagerId(val.getInt("ManagerId"));
                item.setManagerName(val.getString("ManagerName"));
                // When parseDateTime returns null the setter is skipped and the item keeps its
                // existing order date.
                Date orderDate = DateHelper.parseDateTime(val.getString("OrderOpenDate"));
                if (orderDate != null) {
                    item.setOrderDate(orderDate);
                }
                item.setExpanded(val.getBoolean("IsExpanded"));
                item.setOrderAmount(val.getDouble("OrderSum"));
                item.setPaidAmount(val.getDouble("PayedSumm"));

                // An absent key leaves the issue point untouched, while an explicit JSON null
                // becomes -1. For example {"IssuePointId": null} gives -1 and {"IssuePointId": 12}
                // gives 12.
                if (val.has("IssuePointId")) {
                    item.setIssuePointId(val.isNull("IssuePointId") ? -1 : val.getInt("IssuePointId"));
                }

                // Both delivery dates go through the date-only parseDate rather than
                // parseDateTime; a null result leaves that field unset.
                Date maxDeliveryDate = DateHelper.parseDate(val.getString("MaxDeliveryDate"));
                if (maxDeliveryDate != null) {
                    item.setMaxDeliveryDate(maxDeliveryDate);
                }

                Date possiblyDeliveryDate = DateHelper.parseDate(val.getString("PossiblyDeliveryDate"));
                if (possiblyDeliveryDate != null) {
                    item.setPossiblyDeliveryDate(possiblyDeliveryDate);
                }

                // The products list is created before the check, so an order without OrderItems
                // still gets an empty, non-null list.
                item.setProducts(new ArrayList<OrderDataItemProduct>());
                if (val.has("OrderItems")) {
                    JSONArray products = val.getJSONArray("OrderItems");
                    if (products.length() > 0) {
                        for (int j = 0; j < products.length(); j++) {
                            JSONObject product = products.getJSONObject(j);

                            OrderDataItemProduct pItem = new OrderDataItemProduct();
                            // All nine product keys are required; a single missing one throws and
                            // stops parsing of every remaining order.
                            pItem.setId(product.getInt("ItemId"));
                            pItem.setName(product.getString("ItemName"));
                            pItem.setCode(product.getString("ItemCatalogueCode"));
                            pItem.setPrice(product.getDouble("PricePerItem"));
                            pItem.setCount(product.getInt("ItemsCount"));
                            pItem.setStatusCode(product.getInt("ItemStatusCode"));
                            pItem.setStatusName(product.getString("ItemStatusName"));
                            pItem.setDeliveredCount(product.getInt("DeliveredItemsCount"));
                            pItem.setWaitForDeliveryCount(product.getInt("WaitForDeliveryItemsCount"));

                            item.getProducts().add(pItem);
                        }
                    }
                }

                this.getItems().add(item);
            }
        }
    }

    @Override
    public String toString() {
        return "OrderDataResponse{" +
                "items=" + items +
                "} " + super.toString();
    }
}

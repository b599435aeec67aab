/*
 * Parses a successful reply about departments and pickup points into DeliveryInfoItem objects, one
 * for each element of "DeliveryAndPaymentsProperties". Each item combines a contact email, payment
 * rules and delivery rules with department coordinates. A message text is also kept, taken from
 * "ExecutionResult" or "ErrorText". BaseResponse.parse calls parseData only when OperationSuccess
 * is true.
 */
package ru.alrevik.client.ws.response;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alrevik.client.activity.payment.CommonData;
import ru.alrevik.client.activity.payment.DeliveryInfoItem;
import ru.alrevik.client.activity.payment.DeliveryRules;
import ru.alrevik.client.activity.payment.PaymentsRules;

/**
 * Класс ответа для запроса получения данных об отделениях/пунктах получения
 */
public class DepartmentDeliveryResponse extends BaseResponse {

    /**
     * Holds the message text exposed through getMessage and setMessage.
     */
    private String ExecutionResult;
    private List<DeliveryInfoItem> items;

    public List<DeliveryInfoItem> getItems() {
        // Never returns null, but when items is null the new list returned is not stored, so
        // anything added to it is lost.
        return (items != null ? items : new ArrayList<DeliveryInfoItem>());
    }

    public void setItems(List<DeliveryInfoItem> items) {
        this.items = items;
    }

    public String getMessage() {
        return ExecutionResult;
    }

    public void setMessage(String Message) {
        this.ExecutionResult = Message;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // The field is assigned directly before the loop so that getItems returns this same list
        // and the adds in the loop are kept.
        items = new ArrayList<>();

        if(json.has("ExecutionResult")) {
            setMessage(json.getString("ExecutionResult"));
        }

        // When both keys are present, ErrorText replaces ExecutionResult as the message.
        if(json.has("ErrorText")) {
            setMessage(json.getString("ErrorText"));
        }

        // A reply without the array gives no items and no error.
        JSONArray itemsArray = new JSONArray();
        if(json.has("DeliveryAndPaymentsProperties")) {
            itemsArray = json.getJSONArray("DeliveryAndPaymentsProperties");
        }

        if(itemsArray.length() > 0) {
            for(int i = 0; i < itemsArray.length(); i++) {
                JSONObject jsonItem = itemsArray.getJSONObject(i);
                DeliveryInfoItem item = new DeliveryInfoItem();

                item.setSequenceNr(jsonItem.getInt("SequenceNr"));
                // common data
                CommonData commonData = new CommonData(jsonItem.getJSONObject("CommonData").getString("ContactEmail"));
                item.setCommonData(commonData);
                // payment data
                JSONObject paymentRules = jsonItem.getJSONObject("PaymentsRules");
                // All five payment fields are required; a missing one throws and aborts the parse,
                // and only the earlier items remain.
                PaymentsRules pRules = new PaymentsRules(
                        paymentRules.getInt("PrepaymentValue"),
                        paymentRules.getBoolean("CardPaymentsAllowedInOffice"),
                        paymentRules.getBoolean("MerchantPaymentsAllowed"),
                        paymentRules.getBoolean("BankPaymentsAllowed"),
                        paymentRules.getBoolean("CardPaymentFullByDefault"));
                item.setPaymentsRules(pRules);
                //delivery data
                JSONObject deliveryJson = jsonItem.getJSONObject("DeliveryRules");
                DeliveryRules deliveryRules;
                // Without "DepartmentCoords" the location stays at latitude 0 and longitude 0.
                Location coords = new Location("");
                if (deliveryJson.has("DepartmentCoords")) {
                    // The text is split on ", " with longitude first and latitude second, so
                    // "30.5, 50.4" gives longitude 30.5 and latitude 50.4; text without ", " makes
                    // the index read throw, which the base parser catches.
                    String lat_lon[] = deliveryJson.getString("DepartmentCoords").split(", ");
                    // The raw coordinate text is used as the provider name of the new Location.
                    coords = new Location(deliveryJson.getString("DepartmentCoords"));
                    coords.setLatitude(Double.parseDouble(lat_lon[1]));
                    coords.setLongitude(Double.parseDouble(lat_lon[0]));
                }

                // Every delivery field is optional, defaulting to false, 0, false and "" in turn.
                deliveryRules = new DeliveryRules(
                        deliveryJson.has("IsOnlyOfficeIssueAllowed") ? deliveryJson.getBoolean("IsOnlyOfficeIssueAllowed") : false,
                        deliveryJson.has("CityDeliveryMinimumSum") ? deliveryJson.getInt("CityDeliveryMinimumSum") : 0,
                        deliveryJson.has("IsRegionDeliveryRestricted") ? deliveryJson.getBoolean("IsRegionDeliveryRestricted") : false,
                        deliveryJson.has("DeliveryAdditionalInformation") ? deliveryJson.getString("DeliveryAdditionalInformation") : "",
                        coords
                );
                item.setDeliveryRules(deliveryRules);
                // Because items was assigned at the start of parseData, getItems returns the
                // stored list here and the item is kept.
                getItems().add(item);
            }
        }
    }
}

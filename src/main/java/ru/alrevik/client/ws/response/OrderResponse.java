package ru.alrevik.client.ws.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to placing an order: the new order's id.
 */
public class OrderResponse extends BaseResponse {

    private int orderId;

    public int getOrderId() {
        return orderId;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // OrderId is required: getInt throws JSONException when the key is absent or its value is
        // not a number.
        orderId = json.getInt("OrderId");
    }
}

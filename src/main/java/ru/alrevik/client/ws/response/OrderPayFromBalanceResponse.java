/*
 * Represents a pay-from-balance reply whose parseData reads nothing from the JSON.
 */
package ru.alrevik.client.ws.response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayFromBalanceResponse extends BaseResponse {
    @Override
    protected void parseData(JSONObject json) throws JSONException {

    }
}

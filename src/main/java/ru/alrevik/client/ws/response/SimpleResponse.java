/*
 * Serves replies that carry no payload, so parseData reads nothing from the JSON.
 */
package ru.alrevik.client.ws.response;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleResponse extends BaseResponse {
    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // ничего не обрабатываем, нет данных
    }
}

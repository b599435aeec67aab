package ru.alrevik.client.ws.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to a sent VIN request: the new request's id.
 */
public class VinRequestResponse extends BaseResponse {

    private int requestId;

    public int getRequestId() {
        return requestId;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // RequestId is required: getInt throws JSONException when the key is absent or its value
        // is not a number.
        requestId = json.getInt("RequestId");
    }
}

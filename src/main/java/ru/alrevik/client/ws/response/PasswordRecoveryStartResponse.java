/*
 * Stands for the reply that starts password recovery; parseData ignores the JSON body and toString
 * defers entirely to BaseResponse.
 */
package ru.alrevik.client.ws.response;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordRecoveryStartResponse extends BaseResponse {
    private final String TAG = PasswordRecoveryStartResponse.class.getSimpleName();

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
    }
}

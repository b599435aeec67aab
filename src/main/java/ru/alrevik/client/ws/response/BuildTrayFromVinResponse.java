/*
 * Carries only the success flag and error text set by the base parse, because parseData reads
 * nothing from the payload.
 */
package ru.alrevik.client.ws.response;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildTrayFromVinResponse extends BaseResponse {

    private final String TAG = PasswordRecoveryStartResponse.class.getSimpleName();

    @Override
    protected void parseData(JSONObject json) throws JSONException {

    }

    @Override
    public String toString() {
        return super.toString();
    }
}

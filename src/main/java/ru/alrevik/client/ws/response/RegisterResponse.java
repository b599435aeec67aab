package ru.alrevik.client.ws.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to a registration: the new user's id.
 */
public class RegisterResponse extends BaseResponse {

    private int userId;

    public int getUserId() {
        return userId;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // UserId is required: getInt throws JSONException when the key is absent or its value is
        // not a number.
        userId = json.getInt("UserId");
    }
}

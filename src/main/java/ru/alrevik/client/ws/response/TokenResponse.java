package ru.alrevik.client.ws.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A one-time logon token for the department's website: its number and hash.
 */
public class TokenResponse extends BaseResponse {

    private long tokenId;

    private String tokenHash;

    public long getTokenId() {
        return tokenId;
    }

    public String getTokenHash() {
        return tokenHash;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // Both keys are required, and a missing one makes parsing throw JSONException. The id is
        // read as a long.
        tokenId = json.getLong("TokenId");
        tokenHash = json.getString("TokenHash");
    }
}

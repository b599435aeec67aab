package ru.alrevik.client.ws.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to a login attempt: the user's id and type; login and password are set by the client before parsing.
 */
public class LoginResponse extends BaseResponse {

    /**
     * Not part of the answer JSON; the client sets it before parsing.
     */
    private String login;

    private String password;

    private long userId;

    /**
     * User type; 8 is a wholesale buyer
     */
    private int userType;

    /**
     * The user's issue point; 0 when the server sends none
     */
    private int issuePointId;

    /**
     * True when the server accepted the login and password
     */
    public boolean isLogged() {
        // The same value as isSuccess.
        return isSuccess();
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public int getIssuePointId() {
        return issuePointId;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // UserId and UserType are required; a missing key throws JSONException.
        userId = json.getLong("UserId");
        userType = json.getInt("UserType");
        // The issue point is optional and may be JSON null.
        if (!json.isNull("IssuePointId")) {
            // Stays 0 when the key is missing, because isNull also returns true then.
            issuePointId = json.getInt("IssuePointId");
        }
    }
}

package ru.alrevik.client.ws.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Класс ответа на запрос на проверку наличия данных пользователя
 */
public class CheckUserResponse extends BaseResponse {

    /**
     * True если пользователь с таким email существует
     */
    private boolean userExistsByEmail;

    /**
     * True если пользователь с таким логином существует
     */
    private boolean userExistsByLogin;

    public boolean isUserExistsByEmail() {
        return userExistsByEmail;
    }

    public void setUserExistsByEmail(boolean userExistsByEmail) {
        this.userExistsByEmail = userExistsByEmail;
    }

    public boolean isUserExistsByLogin() {
        return userExistsByLogin;
    }

    public void setUserExistsByLogin(boolean userExistsByLogin) {
        this.userExistsByLogin = userExistsByLogin;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // Both flags are required; a missing key turns the whole response into a failure.
        setUserExistsByEmail(json.getBoolean("IsUserExistsByEmail"));
        setUserExistsByLogin(json.getBoolean("IsUserExistsByLogin"));
    }
}

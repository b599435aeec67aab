package ru.alrevik.client.ws.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's profile: names, contacts, delivery address and notification choices.
 */
public class UserResponse extends BaseResponse {

    private String lastName;

    private String firstName;

    private String middleName;

    private String phone1;

    private String phone2;

    private String email;

    private String deliveryAddress;

    private boolean smsNotify;

    private boolean emailNotify;

    /**
     * The user's issue point; 0 when none is chosen
     */
    private long issuePointId;

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getEmail() {
        return email;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public boolean isSmsNotify() {
        return smsNotify;
    }

    public boolean isEmailNotify() {
        return emailNotify;
    }

    public long getIssuePointId() {
        return issuePointId;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // These four texts and the two flags below are required; a missing key makes getString or
        // getBoolean throw JSONException.
        lastName = json.getString("LastName");
        firstName = json.getString("FirstName");
        email = json.getString("Email");
        phone1 = json.getString("Phone1");
        // Middle name, second phone, address and issue point may be absent or JSON null.
        middleName = optText(json, "MiddleName");
        phone2 = optText(json, "Phone2");
        deliveryAddress = optText(json, "DeliveryAddress");
        smsNotify = json.getBoolean("IsSmsNotify");
        emailNotify = json.getBoolean("IsEmailNotify");
        // isNull is also true for an absent key, so issuePointId keeps its default 0 in both
        // cases.
        if (!json.isNull("IssuePointId")) {
            issuePointId = json.getLong("IssuePointId");
        }
    }

    /**
     * The text under the key, or "" when the key is absent or JSON null.
     */
    private static String optText(JSONObject json, String key) throws JSONException {
        // Callers get the empty string rather than null for these optional texts, while the
        // required ones are read with getString.
        return json.isNull(key) ? "" : json.getString(key);
    }
}

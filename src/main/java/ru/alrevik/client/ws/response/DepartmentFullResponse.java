package ru.alrevik.client.ws.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full data of one department: address, coordinates, work time, photos, payments, issue points.
 */
public class DepartmentFullResponse extends BaseResponse {

    /**
     * The department id; for an entry of the additional issue points, the issue point id.
     */
    private int id;

    private String officeAddress;

    /**
     * Null when the server sends no coordinates.
     */
    private Double latitude;

    /**
     * Set together with latitude: both stay null unless both are present.
     */
    private Double longitude;

    /**
     * Never null after parsing: a JSON null or a missing key gives "".
     */
    private String workTime;

    /**
     * Photo sources, each to be fetched with GetDepartmentPhoto; empty when there are none.
     */
    private List<String> photos;

    /**
     * True when the department accepts online payments.
     */
    private boolean hasConnectedMerchants;

    /**
     * The department's issue points, each with its own address, work time and photos; null
     * when there are none.
     */
    private List<DepartmentFullResponse> additionIssuePoints;

    public int getId() {
        return id;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getWorkTime() {
        return workTime;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public boolean isHasConnectedMerchants() {
        return hasConnectedMerchants;
    }

    public List<DepartmentFullResponse> getAdditionIssuePoints() {
        return additionIssuePoints;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // Throws JSONException when DepartmentId or DepartmentOfficeAddress is missing, which
        // fails the whole parse.
        parseDepartment(json, "DepartmentId");
        // Null when the key is missing or is not an array.
        JSONArray issuePoints = json.optJSONArray("AdditionalIssuePoints");
        // An empty array leaves additionIssuePoints null, the same as a missing one.
        if (issuePoints != null && issuePoints.length() > 0) {
            additionIssuePoints = new ArrayList<>();
            for (int i = 0; i < issuePoints.length(); i++) {
                DepartmentFullResponse issuePoint = new DepartmentFullResponse();
                // Issue points reuse the department parser with their own id key. They get no
                // nested issue points of their own.
                issuePoint.parseDepartment(issuePoints.getJSONObject(i), "IssuePointId");
                // Marked successful here, since these objects are filled by parseDepartment and
                // not through parseData.
                issuePoint.setSuccess(true);
                additionIssuePoints.add(issuePoint);
            }
        }
    }

    /**
     * Reads the fields shared by the department and its issue points; idKey names the id.
     */
    private void parseDepartment(JSONObject json, String idKey) throws JSONException {
        id = json.getInt(idKey);
        officeAddress = json.getString("DepartmentOfficeAddress");
        // One coordinate without the other leaves both null.
        if (!json.isNull("Latitude") && !json.isNull("Longitude")) {
            latitude = json.getDouble("Latitude");
            longitude = json.getDouble("Longitude");
        }
        workTime = json.isNull("WorkTime") ? "" : json.getString("WorkTime");
        // Always a list after parsing, empty when Photos is missing.
        photos = new ArrayList<>();
        JSONArray photoArray = json.optJSONArray("Photos");
        if (photoArray != null) {
            for (int i = 0; i < photoArray.length(); i++) {
                photos.add(photoArray.getString(i));
            }
        }
        // False when the key is missing.
        hasConnectedMerchants = json.optBoolean("HasConnectedMerchants", false);
    }
}

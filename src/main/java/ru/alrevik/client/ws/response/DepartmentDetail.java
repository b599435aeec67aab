/*
 * Holds one department as plain fields set through setters, with no checks of its own.
 * DepartmentListResponse fills only the id, name and city name, so a department built by that list
 * keeps the default value in every other field: null for the texts and the issue point list, 0 for
 * the numbers, false for the SMS flag.
 */
package ru.alrevik.client.ws.response;

import java.util.List;

/**
 * A department (office) as sent in the departments list.
 */
public class DepartmentDetail {

    /**
     * DepartmentListResponse sets this from the DepartmentId key of each list entry.
     */
    private int id;
    /**
     * 3 marks an inactive department.
     */
    private int publishState;
    private String name;
    /**
     * Stays null when DepartmentListResponse finds the DepartmentCityName key missing or JSON
     * null, since the setter is then never called.
     */
    private String cityName;
    private int cityId;
    private String phone1;
    private String phone2;
    private String skype;
    private String officeAddress;
    private String email;
    private String website;
    private int prepaymentValue;
    /**
     * A primitive double, so an unset coordinate reads as 0.0 and cannot be told apart from a real
     * zero, unlike the nullable Double in DepartmentFullResponse.
     */
    private double latitude;
    private double longitude;
    private boolean hasSmsGateway;
    /**
     * Null until set; DepartmentListResponse never sets it, so a department from the short list
     * has no issue points here.
     */
    private List<DepartmentIssuePoint> additionalIssuePoints;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPublishState() {
        return publishState;
    }

    public void setPublishState(int publishState) {
        this.publishState = publishState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getSkype() {
        return skype;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getPrepaymentValue() {
        return prepaymentValue;
    }

    public void setPrepaymentValue(int prepaymentValue) {
        this.prepaymentValue = prepaymentValue;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isHasSmsGateway() {
        return hasSmsGateway;
    }

    public void setHasSmsGateway(boolean hasSmsGateway) {
        this.hasSmsGateway = hasSmsGateway;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * department.
     */
    public List<DepartmentIssuePoint> getAdditionalIssuePoints() {
        return additionalIssuePoints;
    }

    public void setAdditionalIssuePoints(List<DepartmentIssuePoint> additionalIssuePoints) {
        this.additionalIssuePoints = additionalIssuePoints;
    }
}

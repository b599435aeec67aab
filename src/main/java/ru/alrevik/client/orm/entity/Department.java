/*
 * ORMLite entity for the department table, with columns named by Contract constants except
 * publish_state and has_sms_gateway, which are literal strings. Every field carries @Expose, so
 * Gson writes all of them when a Department is serialized as part of the saved user with an
 * expose-only Gson. Apart from plain accessors, getFullAddress is the only derived value: it joins
 * the city and the address for display.
 */
package ru.alrevik.client.orm.entity;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ru.alrevik.client.orm.Contract;

/**
 * A department (office) stored locally from the departments list; also kept inside the saved user.
 */
@DatabaseTable(tableName = Contract.Department.TABLENAME)
public class Department {

    /**
     * id = true makes this the primary key, and its value comes from the loaded data, not from the
     * database, so a row keeps the id it was given.
     */
    @Expose
    @DatabaseField(id = true, columnName = Contract.Department._ID)
    private int id;

    /**
     * 3 marks an inactive department.
     */
    @Expose
    @DatabaseField(columnName = "publish_state")
    private int publishState;

    @Expose
    @DatabaseField(columnName = Contract.Department.COLUMN_CITY_ID)
    private int cityId;

    /**
     * The city name is stored with the department alongside cityId, so a full address can be built
     * without a city lookup.
     */
    @Expose
    @DatabaseField(columnName = Contract.Department.COLUMN_CITY_NAME)
    private String cityName;

    @Expose
    @DatabaseField(columnName = Contract.Department.COLUMN_ADDRESS)
    private String address;

    @Expose
    @DatabaseField(columnName = Contract.Department.COLUMN_PHONE)
    private String phone;

    @Expose
    @DatabaseField(columnName = Contract.Department.COLUMN_SKYPE)
    private String skype;

    @Expose
    @DatabaseField(columnName = Contract.Department.COLUMN_EMAIL)
    private String email;

    @Expose
    @DatabaseField(columnName = Contract.Department.COLUMN_WEBSITE)
    private String website;

    @Expose
    @DatabaseField(columnName = Contract.Department.COLUMN_PREPAYMENT_VALUE)
    private int prepaymentValue;

    /**
     * Latitude and longitude are kept as plain doubles, and nothing here checks their range.
     */
    @Expose
    @DatabaseField(columnName = Contract.Department.COLUMN_LOCATION_LATITUDE)
    private double latitude;

    @Expose
    @DatabaseField(columnName = Contract.Department.COLUMNT_LOCATION_LONGITUDE)
    private double longitude;

    /**
     * 1 when the department can send SMS, else 0.
     */
    @Expose
    @DatabaseField(columnName = "has_sms_gateway")
    private int hasSmsGateway;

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

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSkype() {
        return skype;
    }

    public void setSkype(String skype) {
        this.skype = skype;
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

    /**
     * Despite the "is" prefix, this returns the raw int flag, so callers must compare it with 1
     * rather than test it as a boolean.
     */
    public int isHasSmsGateway() {
        return hasSmsGateway;
    }

    public void setHasSmsGateway(int hasSmsGateway) {
        this.hasSmsGateway = hasSmsGateway;
    }

    /**
     * City and address, e.g. "City, Street 1"; the address alone when the city is unknown.
     */
    public String getFullAddress() {
        // A null or empty city name gives the address alone, for example null city and "Street 1"
        // give "Street 1".
        if (cityName == null || cityName.isEmpty()) {
            return address;
        }
        // With a city, the result is city, a comma and a space, then the address, for example
        // "Moscow" and "Street 1" give "Moscow, Street 1".
        return cityName + ", " + address;
    }
}

/*
 * ORMLite entity for the issue points table, one row per pickup office. It names its department
 * only through the plain departmentId column. Unlike Department, it has no @Expose annotations and
 * no derived getters, only field accessors.
 */
package ru.alrevik.client.orm.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ru.alrevik.client.orm.Contract;

/**
 * An issue point (pickup office) of a department, stored locally from the departments list.
 */
@DatabaseTable(tableName = Contract.IssuePoint.TABLENAME)
public class IssuePoint {

    /**
     * Primary key whose value comes from the loaded data and is not generated by the database.
     */
    @DatabaseField(id = true, columnName = Contract.IssuePoint._ID)
    private int id;

    /**
     * The publish state of the department it belongs to.
     */
    @DatabaseField(columnName = "publish_state")
    private int publishState;

    /**
     * This is a plain int column, not an ORMLite foreign field, so loading an issue point never
     * loads its Department. Any match to a department has to be made by comparing ids.
     */
    @DatabaseField(columnName = Contract.IssuePoint.COLUMN_DEPARTMENT_ID)
    private int departmentId;

    /**
     * Only the city name is kept here, with no city id as Department has.
     */
    @DatabaseField(columnName = Contract.IssuePoint.COLUMN_CITY_NAME)
    private String cityName;

    @DatabaseField(columnName = Contract.IssuePoint.COLUMN_ADDRESS)
    private String address;

    @DatabaseField(columnName = Contract.IssuePoint.COLUMN_PHONE)
    private String phone;

    @DatabaseField(columnName = Contract.IssuePoint.COLUMN_SKYPE)
    private String skype;

    @DatabaseField(columnName = Contract.IssuePoint.COLUMN_EMAIL)
    private String email;

    @DatabaseField(columnName = Contract.IssuePoint.COLUMN_PREPAYMENT_VALUE)
    private int prepaymentValue;

    /**
     * The latitude and longitude columns are named by literal strings rather than Contract
     * constants, so queries through the content provider must use exactly these names.
     */
    @DatabaseField(columnName = "latitude")
    private double latitude;

    @DatabaseField(columnName = "longitude")
    private double longitude;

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

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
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

    public int getPrepaymentValue() {
        return prepaymentValue;
    }

    public void setPrepaymentValue(int prepaymentValue) {
        this.prepaymentValue = prepaymentValue;
    }

    /**
     * The coordinates are stored as plain doubles, and no range check is made on them here.
     */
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
}

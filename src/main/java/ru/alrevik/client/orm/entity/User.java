/*
 * ORMLite entity for the user table. Every field is @Expose, so an expose-only Gson writes the
 * whole user, including the nested Department. The department is stored as a foreign reference,
 * and the issue point only as its id.
 */
package ru.alrevik.client.orm.entity;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import ru.alrevik.client.orm.converter.DateConverter;

/**
 * The logged-in user; stored in the user table and, by its @Expose fields, as JSON in the preferences.
 */
@DatabaseTable(tableName = "user")
public class User {

    /**
     * A long key, unlike the int keys of Department and IssuePoint; it is set from the data, not
     * generated.
     */
    @Expose
    @DatabaseField(id = true, columnName = "_id")
    private long id;

    @Expose
    @DatabaseField(columnName = "login")
    private String login;

    /**
     * The plain password, sent with every authenticated request.
     */
    @Expose
    @DatabaseField(columnName = "password")
    private String password;

    /**
     * This field is persisted through DateConverter rather than ORMLite's default date handling.
     */
    @Expose
    @DatabaseField(columnName = "last_login_time", persisterClass = DateConverter.class)
    private Date lastLoginDate;

    /**
     * With foreign = true, only the department's id is written to department_id. Because
     * foreignAutoRefresh is not set, a user read from the database holds a Department with only
     * its id filled in until that Department is refreshed.
     */
    @Expose
    @DatabaseField(columnName = "department_id", foreign = true)
    private Department department;

    /**
     * 8 is a wholesale buyer, who sees wholesale prices.
     */
    @Expose
    @DatabaseField(columnName = "user_type")
    private int userType;

    /**
     * A plain int id rather than a foreign IssuePoint, so the issue point is never loaded with the
     * user.
     */
    @Expose
    @DatabaseField(columnName = "issue_point_id")
    private int issuePointId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public Date getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(Date lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getIssuePointId() {
        return issuePointId;
    }

    public void setIssuePointId(int issuePointId) {
        this.issuePointId = issuePointId;
    }
}

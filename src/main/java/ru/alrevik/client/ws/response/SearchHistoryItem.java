package ru.alrevik.client.ws.response;

import java.util.Date;

/**
 * A past search of the user: part code, name and when it was searched.
 */
public class SearchHistoryItem {

    private int id;
    private String code;
    private String name;
    private Date date;
    /**
     * The search time as display text from the server.
     */
    private String dateStr;

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets only the Date. dateStr is set separately, and nothing here keeps the two in step.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateStr() {
        return dateStr;
    }

    /**
     * This is the server's own display text; it is not formatted from date.
     */
    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }
}

package ru.alrevik.client.ws.response;

/**
 * A car brand from the brand lists, with its production years as text.
 */
public class Brand {

    /**
     * No toString is defined, unlike BrandModel. Lists of brands must use getName, or they show
     * Object's default text.
     */
    private int id;
    private String name;
    /**
     * Start of production as sent by the server; the year starts at the fourth character.
     */
    private String startDate;
    /**
     * End of production; shorter than two characters while the brand is still produced.
     */
    private String endDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}

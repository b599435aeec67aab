package ru.alrevik.client.ws.response;

/**
 * An entry of the user's parts journal, tied to one of the user's cars.
 */
public class DetailsJournalItem {

    private int id;
    private String code;
    private String name;
    /**
     * The car this entry belongs to, by its garage id, which is a long in CarDataItem.
     */
    private int associatedCarId;
    /**
     * True for parts used in scheduled maintenance (TO).
     */
    private boolean forTO;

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

    public int getAssociatedCarId() {
        return associatedCarId;
    }

    public void setAssociatedCarId(int associatedCarId) {
        this.associatedCarId = associatedCarId;
    }

    /**
     * Marks entries that belong to scheduled maintenance (TO).
     */
    public boolean isForTO() {
        return forTO;
    }

    public void setForTO(boolean forTO) {
        this.forTO = forTO;
    }
}

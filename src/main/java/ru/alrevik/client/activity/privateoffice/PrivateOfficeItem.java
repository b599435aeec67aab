package ru.alrevik.client.activity.privateoffice;

/**
 * One row of the private office menu; PrivateOfficeFragment dispatches taps on the id.
 */
public class PrivateOfficeItem {
    /**
     * Идентификатор пункта меню
     */
    private int id;
    /**
     * Название пункта
     */
    private String name;
    /**
     * Id ресурса иконки; 0 - без иконки
     */
    private int iconResourceId;

    /**
     * Ids must differ between rows, because PrivateOfficeFragment tells taps apart by the id
     * alone.
     */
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

    /**
     * Compared with 0 to leave a row without an icon.
     */
    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }
}

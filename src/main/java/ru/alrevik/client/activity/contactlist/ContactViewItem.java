package ru.alrevik.client.activity.contactlist;

/**
 * One contact row of an office: ContactListFragment picks the tap action by id (1 phone, 2 Skype,
 * 3 e-mail, 4 map, 5 photos, 6 website, 7 working hours) and passes the title to it.
 */
public class ContactViewItem {
    /**
     * Идентификатор действия
     */
    private int id;
    /**
     * Текст строки (телефон, e-mail, адрес сайта...)
     */
    private String title;
    /**
     * Id ресурса иконки; 0 - без иконки
     */
    private int iconResId;

    /**
     * One of the fixed ids 1 to 7 on the class. Changing a value changes what a tap does in
     * ContactListFragment.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The value handed to the action, such as the phone number for id 1.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}

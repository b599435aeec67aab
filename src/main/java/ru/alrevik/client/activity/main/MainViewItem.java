package ru.alrevik.client.activity.main;

/**
 * One row of the main menu; MainFragment dispatches taps on the id, not on the row position.
 */
public class MainViewItem {
    /**
     * Идентификатор пункта меню
     */
    private int id;
    /**
     * Id ресурса иконки; 0 - без иконки
     */
    private int iconResId;
    /**
     * Заголовок
     */
    private String title;
    /**
     * Пояснение под заголовком
     */
    private String summary;
    /**
     * Признак отображения чекбокса; no row sets it, so it stays false
     */
    private boolean checkable;

    /**
     * Must be unique among the menu rows, because MainFragment tells taps apart by this id alone.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * There is no setter, so this returns false for every instance.
     */
    public boolean isCheckable() {
        return checkable;
    }
}

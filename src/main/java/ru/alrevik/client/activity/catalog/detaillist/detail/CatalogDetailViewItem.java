package ru.alrevik.client.activity.catalog.detaillist.detail;

/**
 * One action row of a part (1 photos, 2 properties, 3 applicability, 4 price search).
 */
public class CatalogDetailViewItem {
	/**
	 * Идентификатор действия
	 */
	private int id;
	/**
	 * Заголовок
	 */
	private String title;
	/**
	 * Id ресурса иконки
	 */
	private int iconResId;

	/**
	 * One of the action ids 1 to 4 listed on the class. The id picks the action, and the title
	 * only labels it.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

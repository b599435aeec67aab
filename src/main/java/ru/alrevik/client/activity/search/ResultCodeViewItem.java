/*
 * Groups result detail items under one manufacturer string and orders the groups by that string.
 */
package ru.alrevik.client.activity.search;

import java.util.ArrayList;

public class ResultCodeViewItem implements Comparable<ResultCodeViewItem> {
	private String manufacturer;
	private ArrayList<ResultCodeDetailViewItem> items;

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public ArrayList<ResultCodeDetailViewItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ResultCodeDetailViewItem> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "BrandViewItem{" +
				"manufacturer='" + manufacturer + '\'' +
				", items=" + items +
				'}';
	}

	/**
	 * Case-sensitive lexicographic order of manufacturer, so "ABC" sorts before "abc". Both
	 * manufacturers must be non-null, or the call throws.
	 */
	@Override
	public int compareTo(ResultCodeViewItem item) {
		return getManufacturer().compareTo(item.getManufacturer());
    }
}

/*
 * Holds the name TextView of one catalog node row, so binding a row does not need to look it up
 * again.
 */
package ru.alrevik.client.activity.catalog.nodelist;

import android.view.View;
import android.widget.TextView;

import ru.alrevik.client.R;

class CarNodeItemViewHolder {

	public TextView name;

	/**
	 * Find all child views here.
	 * 
	 */
	public CarNodeItemViewHolder(View view) {
		name = (TextView) view.findViewById(R.id.tvName);

	}
}

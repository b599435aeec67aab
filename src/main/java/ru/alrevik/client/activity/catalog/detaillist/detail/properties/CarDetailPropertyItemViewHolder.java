/*
 * Caches the name and value text views of one property row so that binding a row needs no repeated
 * view lookups.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.properties;

import android.view.View;
import android.widget.TextView;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;

/**
 * Holder of property item views
 */
class CarDetailPropertyItemViewHolder extends BaseArrayAdapter.BaseViewHolder {
	public TextView name;
	public TextView value;

	public CarDetailPropertyItemViewHolder(View v) {
		// Both ids must exist in the row layout, or findViewById leaves these fields null.
		name = (TextView) v.findViewById(R.id.tvName);
		value = (TextView) v.findViewById(R.id.tvValue);
	}
}

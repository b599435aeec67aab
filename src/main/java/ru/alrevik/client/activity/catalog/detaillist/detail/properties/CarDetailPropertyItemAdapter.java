/*
 * Fills each row of a property list with one Property. The base adapter asks for the row layout,
 * wraps each inflated row in a CarDetailPropertyItemViewHolder, and then binds the item's name and
 * value into that holder's two text views.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.properties;

import android.content.Context;
import android.view.View;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;
import ru.alrevik.client.ws.response.Property;

/**
 * Item adapter for the list of detail properties
 */
public class CarDetailPropertyItemAdapter extends
		BaseArrayAdapter<Property, CarDetailPropertyItemViewHolder> {

	/**
	 * Creates a new property item adapter
	 *
	 * @param context Context object.
	 */
	public CarDetailPropertyItemAdapter(Context context) {
		super(context);
	}

	@Override
	protected CarDetailPropertyItemViewHolder createViewHolder(View v) {
		return new CarDetailPropertyItemViewHolder(v);
	}

	@Override
	protected void bindView(CarDetailPropertyItemViewHolder holder, Property item) {
		// Name and value are shown exactly as returned, with no formatting.
		holder.name.setText(item.getName());
		holder.value.setText(item.getValue());
	}

	@Override
	protected int getViewResId() {
		return R.layout.list_item_catalog_property;
	}
}

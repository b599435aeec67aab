/*
 * Supplies the row layout, the view holder and the binding that BaseArrayAdapter uses to show
 * CarNodeItem rows in the catalog node list.
 */
package ru.alrevik.client.activity.catalog.nodelist;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;
import ru.alrevik.client.ws.response.CarNodeItem;

public class CarNodeItemAdapter extends
		BaseArrayAdapter<CarNodeItem, CarNodeItemViewHolder> {

	public CarNodeItemAdapter(Context context) {
		super(context);
	}

	@Override
	protected CarNodeItemViewHolder createViewHolder(View convertView) {
		return new CarNodeItemViewHolder(convertView);
	}

	@Override
	protected void bindView(CarNodeItemViewHolder holder, CarNodeItem item) {
		holder.name.setText(item.getName());
		// Every row gets a bold name and a right arrow at its end, whether or not the node has
		// descendants.
		holder.name.setTypeface(null, Typeface.BOLD);
		holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ic_arrow_right, 0);
	}

	@Override
	protected int getViewResId() {
		return R.layout.list_item_catalog_node;
	}
}

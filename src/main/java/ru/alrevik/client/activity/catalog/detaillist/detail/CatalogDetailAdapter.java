/*
 * Feeds CatalogDetailViewItem rows into the part menu list, inflating each row from its layout and
 * filling a view holder.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail;

import android.content.Context;
import android.view.View;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;

public class CatalogDetailAdapter extends BaseArrayAdapter<CatalogDetailViewItem, CatalogDetailViewItemViewHolder> {

	public CatalogDetailAdapter(Context context) {
		super(context);
	}

	@Override
	protected CatalogDetailViewItemViewHolder createViewHolder(View view) {
		return new CatalogDetailViewItemViewHolder(view);
	}

	@Override
	protected void bindView(CatalogDetailViewItemViewHolder holder, CatalogDetailViewItem model) {
		holder.title.setText(model.getTitle());
		holder.icon.setImageResource(model.getIconResId());
	}

	@Override
	protected int getViewResId() {
		return R.layout.list_item_catalog_detail_item;
	}

}

/*
 * Holds the icon and title views of one menu row, found once per row view so
 * CatalogDetailAdapter.bindView can fill them without repeated lookups.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;

class CatalogDetailViewItemViewHolder extends BaseArrayAdapter.BaseViewHolder {
	
	public ImageView icon;
	public TextView title;
	
	public CatalogDetailViewItemViewHolder(View view) {
		title = (TextView) view.findViewById(R.id.tvTitle);
		icon = (ImageView) view.findViewById(R.id.iv);
	}

}

/*
 * Keeps the row's tvName text view, found once in the constructor, so bindView can set the text
 * without looking it up again.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.applicability;

import android.view.View;
import android.widget.TextView;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;

class EvaluateDetailInfoArlSupplyCarViewHolder extends BaseArrayAdapter.BaseViewHolder {
	public TextView name;

	public EvaluateDetailInfoArlSupplyCarViewHolder(View view) {
        name = (TextView) view.findViewById(R.id.tvName);
    }
}

/*
 * Turns each supplied car into one list row for BrandSupplyCarListFragment, giving
 * BaseArrayAdapter the row layout, the holder that keeps the row's text view and the code that
 * fills it.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.applicability;

import android.content.Context;
import android.view.View;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;
import ru.alrevik.client.ws.response.EvaluateDetailInfoArlSupplyCar;

public class EvaluateDetailInfoArlSupplyCarAdapter extends BaseArrayAdapter<EvaluateDetailInfoArlSupplyCar, EvaluateDetailInfoArlSupplyCarViewHolder> {

	public EvaluateDetailInfoArlSupplyCarAdapter(Context context) {
		super(context);
	}

	@Override
	protected EvaluateDetailInfoArlSupplyCarViewHolder createViewHolder(View view) {
		return new EvaluateDetailInfoArlSupplyCarViewHolder(view);
	}

	@Override
	protected void bindView(EvaluateDetailInfoArlSupplyCarViewHolder holder, EvaluateDetailInfoArlSupplyCar item) {
		// The row shows the car's toString, so EvaluateDetailInfoArlSupplyCar decides the row
		// text.
		holder.name.setText(item.toString());
	}

	@Override
	protected int getViewResId() {
		return R.layout.list_item_catalog_detail_applicability_supply_car;
	}

}

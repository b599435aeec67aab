/*
 * Caches the views of one result row so an adapter can fill them without repeated lookups.
 */
package ru.alrevik.client.activity.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.alrevik.client.R;

class ResultCodeDetailViewItemViewHolder {
	/**
	 * Butter Knife assigns these fields directly from its binder class, so they must stay
	 * non-private.
	 */
	@Bind(R.id.tvName) TextView name;
	@Bind(R.id.tvCode) TextView code;
	@Bind(R.id.tvManufacturer) TextView manufacturer;
	@Bind(R.id.tvDelivery) TextView delivery;
	@Bind(R.id.tvManagerPrice) TextView managerPrice;
    @Bind(R.id.tvClientPrice) TextView clientPrice;
	@Bind(R.id.tvOptPrice) TextView optPrice;
	@Bind(R.id.ivPhoto) ImageView photo;
	@Bind(R.id.ivApplying) ImageView applying;
	@Bind(R.id.ivProperties) ImageView properties;
	@Bind(R.id.tvStock) TextView stock;
    @Bind(R.id.tvCountMultiplicity) TextView tvCountMultiplicity;
	@Bind(R.id.llProvider) LinearLayout provider;
	@Bind(R.id.tvProviderName) TextView providerName;
	@Bind(R.id.tvProviderAddress) TextView providerAddress;
	@Bind(R.id.tvProviderPhones) TextView providerPhones;
	@Bind(R.id.tvOfficialDealer) TextView tvOfficialDealer;
	View root;

	public ResultCodeDetailViewItemViewHolder(final View view) {
		ButterKnife.bind(this, view);
		root = view;
	}
}

/*
 * Keeps references to the views of one search-result row, looked up once when the row is created
 * so the row can be refilled without repeated findViewById calls. Every field is filled by
 * ButterKnife from its @Bind id.
 */
package ru.alrevik.client.activity.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.alrevik.client.R;

class ResultNameViewItemViewHolder {
    @Bind(R.id.tvName) TextView name;
    @Bind(R.id.tvDescription) TextView description;
    @Bind(R.id.tvCode) TextView code;
    @Bind(R.id.tvManufacturer) TextView manufacturer;
    @Bind(R.id.tvOptPrice) TextView optPrice;
    @Bind(R.id.tvSalePrice) TextView salePrice;
    @Bind(R.id.ivPhoto) ImageView photo;
    @Bind(R.id.ivApplying) ImageView applying;
    @Bind(R.id.ivProperties) ImageView properties;
    @Bind(R.id.ivRight) ImageView right;
    @Bind(R.id.tvProviderInfo) TextView providerInfo;
    @Bind(R.id.llCodeManufacturerContainer) LinearLayout codeManufacturerContainer;
    @Bind(R.id.tvComma) TextView comma;

    /**
     * The view must be an inflated row containing all thirteen ids; if any is missing, binding
     * throws here.
     */
    public ResultNameViewItemViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}

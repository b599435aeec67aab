/*
 * Holds the five child views of one detail row, looked up once by id so the adapter's bindView can
 * set them without searching again.
 */
package ru.alrevik.client.activity.catalog.detaillist;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;

class CarDetailNodeItemViewHolder extends BaseArrayAdapter.BaseViewHolder {

    public Button prices;
    public TextView name;
    public ImageView photo;
    public ImageView applying;
    public ImageView properties;

    /**
     * Each lookup casts to a fixed widget type, so a layout whose views differ in type throws
     * ClassCastException here, and a missing id leaves that field null.
     */
    public CarDetailNodeItemViewHolder(View view) {
        prices = (Button) view.findViewById(R.id.btPrices);
        name = (TextView) view.findViewById(R.id.tvName);
        photo = (ImageView) view.findViewById(R.id.ivPhoto);
        applying = (ImageView) view.findViewById(R.id.ivApplying);
        properties = (ImageView) view.findViewById(R.id.ivProperties);
    }
}

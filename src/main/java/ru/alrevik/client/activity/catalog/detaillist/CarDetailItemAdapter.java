/*
 * Binds each catalog detail row. bindView fills a CarDetailNodeItemViewHolder, made from
 * list_item_catalog_detail, with a combined name line and three icon visibilities, and puts two
 * tags on the prices button that CatalogDetailList.codeClick later reads.
 */
package ru.alrevik.client.activity.catalog.detaillist;

import android.content.Context;
import android.view.View;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;
import ru.alrevik.client.ws.response.CarDetailNodeItem;

public class CarDetailItemAdapter extends BaseArrayAdapter<CarDetailNodeItem, CarDetailNodeItemViewHolder> {

    public CarDetailItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected CarDetailNodeItemViewHolder createViewHolder(View view) {
        return new CarDetailNodeItemViewHolder(view);
    }

    @Override
    protected void bindView(CarDetailNodeItemViewHolder holder, CarDetailNodeItem item) {
        // The article and manufacturer travel on the button as keyed tags, so the click handler
        // can build a search without knowing the row position.
        holder.prices.setTag(R.string.tag_price_code, item.getArticle());
        holder.prices.setTag(R.string.tag_price_manufacturer, item.getManufacturer());
        holder.name.setText(String.format("%s, %s, %s", item.getName(), item.getArticle(), item.getManufacturer()));
        // Each flag sets both states because a holder may already have shown another item; setting
        // only VISIBLE would leave that item's icons behind.
        if(item.isImages()) holder.photo.setVisibility(View.VISIBLE);
        else holder.photo.setVisibility(View.GONE);
        if(item.isApplying()) holder.applying.setVisibility(View.VISIBLE);
        else holder.applying.setVisibility(View.GONE);
        if(item.isProperties()) holder.properties.setVisibility(View.VISIBLE);
        else holder.properties.setVisibility(View.GONE);
    }

    @Override
    protected int getViewResId() {
        return R.layout.list_item_catalog_detail;
    }
}

/*
 * Fills private office menu rows: each row shows an item's name and, when the item has one, its
 * icon resource.
 */
package ru.alrevik.client.activity.privateoffice;

import android.content.Context;
import android.view.View;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;

public class PrivateOfficeAdapter extends BaseArrayAdapter<PrivateOfficeItem, PrivateOfficeItemViewHolder> {

    public PrivateOfficeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getViewResId() {
        return R.layout.list_item_private_office;
    }

    @Override
    protected PrivateOfficeItemViewHolder createViewHolder(View view) {
        return new PrivateOfficeItemViewHolder(view);
    }

    @Override
    protected void bindView(PrivateOfficeItemViewHolder holder, PrivateOfficeItem item) {
        holder.text.setText(item.getName());
        // A resource id of 0 or below means no icon; both branches set visibility, so the row
        // never keeps the state left by an earlier item bound to the same holder.
        if (item.getIconResourceId() > 0){
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(item.getIconResourceId());
        } else holder.icon.setVisibility(View.GONE);
    }
}

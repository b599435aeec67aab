/*
 * Shows MainViewItem rows in a list. getViewResId names the row layout, createViewHolder wraps a
 * row view in a MainViewItemViewHolder, and bindView copies an item's title, icon, summary and
 * checkable state into that holder.
 */
package ru.alrevik.client.activity.main;

import android.content.Context;
import android.view.View;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;

public class MainAdapter extends BaseArrayAdapter<MainViewItem, MainViewItemViewHolder> {
    public MainAdapter(Context context) {
        super(context);
    }

    @Override
    protected MainViewItemViewHolder createViewHolder(View view) {
        return new MainViewItemViewHolder(view);
    }

    @Override
    protected void bindView(MainViewItemViewHolder holder, MainViewItem item) {
        holder.title.setText(item.getTitle());

        // An icon id of zero or below means the row has no icon, and GONE collapses the view so it
        // takes no space. Visibility is set in both branches, so nothing left from an earlier bind
        // carries over.
        if(item.getIconResId() > 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(item.getIconResId());
        } else
            holder.icon.setVisibility(View.GONE);

        holder.summary.setText(item.getSummary());

        if (item.isCheckable()) {
            holder.check.setVisibility(View.VISIBLE);
            // Checkable rows always start unchecked, because bindView reads no checked state from
            // the item.
            holder.check.setChecked(false);
        } else {
            holder.check.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getViewResId() {
        return R.layout.list_item_main;
    }
}

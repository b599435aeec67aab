/*
 * Fills search-history rows with an entry's date, name and code. It supplies three hooks to
 * BaseArrayAdapter: the row layout, a holder built from a row view, and the step that copies an
 * item into that holder.
 */
package ru.alrevik.client.activity.searchhistory;

import android.content.Context;
import android.view.View;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;
import ru.alrevik.client.ws.response.SearchHistoryItem;

public class SearchHistoryItemAdapter extends BaseArrayAdapter<SearchHistoryItem, SearchHistoryItemViewHolder> {

    public SearchHistoryItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected SearchHistoryItemViewHolder createViewHolder(View v) {
        return new SearchHistoryItemViewHolder(v);
    }

    @Override
    protected void bindView(SearchHistoryItemViewHolder viewHolder, SearchHistoryItem item) {
        // The date is shown as the string the item provides, with no formatting here.
        viewHolder.date.setText(item.getDateStr());
        viewHolder.name.setText(item.getName());
        viewHolder.code.setText(item.getCode());
    }

    @Override
    protected int getViewResId() {
        return R.layout.list_item_search_history;
    }
}

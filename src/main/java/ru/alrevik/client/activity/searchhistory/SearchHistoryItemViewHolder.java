package ru.alrevik.client.activity.searchhistory;

import android.view.View;
import android.widget.TextView;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;

/**
 * Holds the date, name and code views of one search history row.
 */
class SearchHistoryItemViewHolder extends BaseArrayAdapter.BaseViewHolder {

    public TextView date;
    public TextView name;
    public TextView code;

    /**
     * Looks up the three views once per inflated row, so binding a recycled row skips
     * findViewById.
     */
    public SearchHistoryItemViewHolder(View view) {
        date = (TextView) view.findViewById(R.id.tvDate);
        name = (TextView) view.findViewById(R.id.tvName);
        code = (TextView) view.findViewById(R.id.tvCode);
    }
}

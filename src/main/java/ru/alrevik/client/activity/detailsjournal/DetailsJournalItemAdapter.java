/*
 * Shows each DetailsJournalItem as a row inflated from list_item_details_journal. The click
 * listener on the marker view is attached once, when a holder is created. Each bind then sets the
 * name, the code and whether the marker shows for that item.
 */
package ru.alrevik.client.activity.detailsjournal;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;
import ru.alrevik.client.ws.response.DetailsJournalItem;

public class DetailsJournalItemAdapter extends BaseArrayAdapter<DetailsJournalItem, DetailsJournalItemViewHolder> {

    public DetailsJournalItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getViewResId() {
        return R.layout.list_item_details_journal;
    }

    @Override
    protected DetailsJournalItemViewHolder createViewHolder(View view) {
        DetailsJournalItemViewHolder holder = new DetailsJournalItemViewHolder(view);

        holder.to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is fixed and the same for every row, so the listener needs no
                // reference to an item.
                Toast.makeText(getContext(), "Запчасть используется для ТО автомобиля", Toast.LENGTH_LONG).show();
            }
        });
        return holder;
    }

    @Override
    protected void bindView(DetailsJournalItemViewHolder holder, DetailsJournalItem item) {
        holder.name.setText(item.getName());
        holder.code.setText(item.getCode());
        // Both branches set visibility, so the marker reflects only the current item whatever the
        // holder showed before.
        if (item.isForTO()) {
            holder.to.setVisibility(View.VISIBLE);
        } else {
            holder.to.setVisibility(View.GONE);
        }
    }
}

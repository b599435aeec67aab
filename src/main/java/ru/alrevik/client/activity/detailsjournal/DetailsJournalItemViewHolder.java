/*
 * Holds the name and code text views and the marker frame of one journal row; the constructor
 * fills them from the row view through ButterKnife.
 */
package ru.alrevik.client.activity.detailsjournal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;

class DetailsJournalItemViewHolder extends BaseArrayAdapter.BaseViewHolder {

    @Bind(R.id.tvName) TextView name;
    @Bind(R.id.tvCode) TextView code;
    @Bind(R.id.flTO) FrameLayout to;

    public DetailsJournalItemViewHolder(View v) {
        ButterKnife.bind(this, v);
    }
}

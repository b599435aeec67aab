/*
 * Holds the text label and icon views of one private office menu row, filled in from the row view
 * when the holder is built.
 */
package ru.alrevik.client.activity.privateoffice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;

class PrivateOfficeItemViewHolder extends BaseArrayAdapter.BaseViewHolder {

    @Bind(R.id.text)
    TextView text;

    @Bind(R.id.iv)
    ImageView icon;

    public PrivateOfficeItemViewHolder(View view) {
        // Fills the annotated fields from the given view.
        ButterKnife.bind(this, view);
    }

}

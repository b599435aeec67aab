/*
 * Holds the title, icon, summary and checkbox views of one main-list row. ButterKnife.bind in the
 * constructor fills the @Bind fields from the given view, so they are ready as soon as
 * construction returns.
 */
package ru.alrevik.client.activity.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;

class MainViewItemViewHolder extends BaseArrayAdapter.BaseViewHolder {

    @Bind(R.id.tvTitle)
    public TextView title;
    @Bind(R.id.iv)
    public ImageView icon;
    @Bind(R.id.tvSummary)
    public TextView summary;
    @Bind(R.id.cb)
    public CheckBox check;


    public MainViewItemViewHolder(View view) {
        super();
        ButterKnife.bind(this, view);
    }
}

/*
 * Caches the title text view and the icon image view of one contact list row. They are found by id
 * in the row's root view when the holder is built, so an adapter based on BaseArrayAdapter can
 * reuse them without searching again.
 */
package ru.alrevik.client.activity.contactlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;

class ContactViewItemViewHolder extends BaseArrayAdapter.BaseViewHolder {

    public TextView title;
    public TextView summary;
    public ImageView icon;

    public ContactViewItemViewHolder(View rootView) {
        title = (TextView) rootView.findViewById(R.id.tvTitle);
        icon = (ImageView) rootView.findViewById(R.id.iv);
    }

}

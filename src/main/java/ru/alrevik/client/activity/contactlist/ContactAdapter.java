/*
 * Supplies BaseArrayAdapter with the list_item_contact row layout, a ContactViewItemViewHolder for
 * each row view, and the binding that fills title and icon from a ContactViewItem.
 */
package ru.alrevik.client.activity.contactlist;

import android.content.Context;
import android.view.View;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;

public class ContactAdapter extends BaseArrayAdapter<ContactViewItem, ContactViewItemViewHolder> {

    public ContactAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getViewResId() {
        return R.layout.list_item_contact;
    }

    @Override
    protected ContactViewItemViewHolder createViewHolder(View view) {
        return new ContactViewItemViewHolder(view);
    }

    @Override
    protected void bindView(ContactViewItemViewHolder holder, ContactViewItem item) {
        holder.title.setText(item.getTitle());

        // A resource id of zero or less means no icon and hides the view with GONE, so it takes no
        // space; a positive id shows the view and loads the image.
        if (item.getIconResId() > 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(item.getIconResId());
        } else
            holder.icon.setVisibility(View.GONE);
    }
}

/*
 * Holds the three TextViews of one department row so the adapter can fill them without looking
 * them up again.
 */
package ru.alrevik.client.activity.phonelist;

import android.view.View;
import android.widget.TextView;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;

class DepartmentItemViewHolder extends BaseArrayAdapter.BaseViewHolder {

    public TextView phone;
    public TextView city;
    public TextView address;

    /**
     * The ids must exist in the inflated row layout; findViewById returns null for a missing id,
     * leaving that field null.
     */
    public DepartmentItemViewHolder(View v) {
        phone = (TextView) v.findViewById(R.id.tvPhone);
        city = (TextView) v.findViewById(R.id.tvCity);
        address = (TextView) v.findViewById(R.id.tvAddress);
    }
}

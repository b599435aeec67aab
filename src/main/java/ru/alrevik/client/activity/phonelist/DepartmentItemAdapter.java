/*
 * Shows Department rows in a list by plugging into BaseArrayAdapter: it names the row layout,
 * wraps each inflated row in a DepartmentItemViewHolder, and copies a department's fields into
 * that holder.
 */
package ru.alrevik.client.activity.phonelist;

import android.content.Context;
import android.view.View;

import ru.alrevik.client.R;
import ru.alrevik.client.adapter.BaseArrayAdapter;
import ru.alrevik.client.orm.entity.Department;

public class DepartmentItemAdapter extends BaseArrayAdapter<Department, DepartmentItemViewHolder> {

    public DepartmentItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getViewResId() {
        return R.layout.list_item_department;
    }

    @Override
    protected DepartmentItemViewHolder createViewHolder(View view) {
        return new DepartmentItemViewHolder(view);
    }

    @Override
    protected void bindView(DepartmentItemViewHolder holder, Department item) {
        // Only phone, city name and address are shown, which are also the only fields set on
        // entries built from issue points.
        holder.phone.setText(item.getPhone());
        holder.city.setText(item.getCityName());
        holder.address.setText(item.getAddress());
    }
}

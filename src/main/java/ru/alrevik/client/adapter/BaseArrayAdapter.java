/*
 * Base for list adapters that reuse row views through a holder. The subclass gives the layout id,
 * builds a holder from a fresh row, and fills that holder from an item. getView inflates a row
 * only when no recycled view is passed in and stores the holder in the row's tag. Later calls with
 * that recycled row read the holder back instead of looking views up again.
 */
package ru.alrevik.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Абстрактный адаптер списка с деталью
 */
public abstract class BaseArrayAdapter<T, VH> extends ArrayAdapter<T> {

    protected Context mContext;
    private LayoutInflater mInflater;

    @SuppressLint("ResourceType")
    public BaseArrayAdapter(Context context) {
        // The id goes in the layout-resource position, hence the suppressed ResourceType warning;
        // the overridden getView never uses it. The list starts empty and is filled through
        // ArrayAdapter's own methods.
        super(context, android.R.id.text1, new ArrayList<T>());
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final T item = getItem(position);
        // For a null item the incoming convertView is returned untouched, and it may itself be
        // null.
        if (item != null) {
            View itemView = convertView;

            if (itemView == null) {
                itemView = inflateView();
            }

            // Unchecked cast: it holds as long as every row reaching here was made by inflateView,
            // which always sets the tag to a holder.
            VH viewHolder = (VH) itemView.getTag();
            bindView(viewHolder, item);

            return itemView;
        }

        return convertView;
    }

    private View inflateView() {
        // Inflating with a null parent means layout parameters declared on the row's root are not
        // applied.
        View v = mInflater.inflate(getViewResId(), null);
        v.setTag(createViewHolder(v));

        return v;
    }

    /**
     * @return int id ресурса
     */
    protected abstract int getViewResId();

    /**
     * @param v view
     * @return Holder
     */
    protected abstract VH createViewHolder(View v);

    /**
     * Наполняет holder view содержимым
     *
     * @param viewHolder holder
     * @param data дата объект
     */
    protected abstract void bindView(VH viewHolder, T data);

    public static class BaseViewHolder {

    }
}

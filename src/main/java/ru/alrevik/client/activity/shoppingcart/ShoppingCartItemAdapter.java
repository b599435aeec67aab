package ru.alrevik.client.activity.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Search;
import ru.alrevik.client.adapter.BaseArrayAdapter;
import ru.alrevik.client.dal.ShoppingCartItem;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.helper.CurrencyHelper;

/**
 * Rows of the cart. Besides the item data a row holds its own controls: the "in order" check box
 * (the selection the totals and the order are built from) and, for an item whose price is out of
 * date, the re-price button that opens the code search in re-price mode. Quantity change and
 * removal are handled by ShoppingCartFragment on row tap / long tap.
 */
public class ShoppingCartItemAdapter extends BaseArrayAdapter<ShoppingCartItem, ShoppingCartItemAdapter.ViewHolder> {

    /**
     * reevaluate and onPostExecute cast the context to Activity, so it must be an activity.
     */
    public ShoppingCartItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getViewResId() {
        return R.layout.list_item_shopping_cart;
    }

    @Override
    protected ViewHolder createViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * Runs for new and recycled rows alike. Every text, visibility, enabled flag and listener is
     * set each time so nothing carries over from the row's previous item.
     */
    @Override
    protected void bindView(ViewHolder holder, final ShoppingCartItem item) {
        holder.name.setText(item.getName());
        // Items of a VIN answer keep their article hidden, as in the order form.
        holder.code.setText(item.isHideArticle() ? "****" : item.getCode());
        holder.manufacturer.setText(item.getManufacturer());

        // "3-3" shows as "3 дн.", "2-5" as "2-5 дн.".
        String deliveryTime = item.getDeliveryTime() != null ? item.getDeliveryTime() : "";
        // Without a '-' the array has a single element and the text is shown as is. A null or
        // empty delivery time shows as " дн.".
        String[] delivery = deliveryTime.split("-");
        if (delivery.length > 1 && delivery[0].trim().equals(delivery[1].trim())) {
            holder.delivery.setText(delivery[0].trim() + " дн.");
        } else {
            holder.delivery.setText(deliveryTime + " дн.");
        }

        holder.clientPrice.setText(CurrencyHelper.getPriceFormat().format(item.getPrice()) + "/1шт.");

        // Any nonzero OTB value shows "В наличии" instead of a percent. A percent of 0 or less
        // shows nothing, and a fraction is cut, so 87.9 shows as "87%".
        if (item.getIsOTBStock() == 0) {
            holder.supplyPercent.setText(item.getSupplyPercent() > 0 ? (int) item.getSupplyPercent() + "%" : "");
        } else {
            holder.supplyPercent.setText("В наличии");
        }

        holder.count.setText(String.valueOf(item.getCount()));

        // Same archive rule as ShoppingCartManager.getTotalAmount: an old item keeps its old price,
        // is left out of the total and the order, and can only be re-priced.
        boolean archived = !item.isHideArticle()
                && item.getDaysLeftFromItemAdding() >= App.getShoppingCartManager().getDaysToAchived();

        // An archived row has no check box, so it cannot be put in the order. It shows the archive
        // label and the re-price button instead.
        holder.inOrder.setVisibility(archived ? View.GONE : View.VISIBLE);
        holder.archived.setVisibility(archived ? View.VISIBLE : View.GONE);
        holder.reeval.setVisibility(archived ? View.VISIBLE : View.GONE);

        // A click listener rather than a checked-change one, so setting the state of a recycled row
        // sends nothing.
        holder.inOrder.setChecked(item.isInOrder());
        // Enabled again on every bind, because a click disables the box until its task ends and a
        // recycled view may still be disabled.
        holder.inOrder.setEnabled(true);
        holder.inOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // Disabled so a second tap cannot start another task before this one finishes. The
                // redraw in onPostExecute rebinds the row and enables it again.
                checkBox.setEnabled(false);
                // execute returns the task itself, which stays in App.pendingTasks until
                // onPostExecute removes it.
                App.pendingTasks.add(new SetItemInOrderAsync(item, checkBox.isChecked()).execute());
            }
        });

        holder.reeval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reevaluate(item);
            }
        });
    }

    /**
     * Opens the code search for the item's code; the offer picked there replaces this item
     * (dialog "Обновление цены товара"), and back leads to the cart again.
     */
    private void reevaluate(ShoppingCartItem item) {
        Bundle bundle = new Bundle();
        bundle.putString(Search.EXT_IN_REQUEST_STRING, item.getCode());
        bundle.putInt(Search.EXT_IN_SEARCHING_TYPE, 0);
        bundle.putInt(Search.EXT_IN_OUTPUT_TYPE, 1);
        bundle.putBoolean(Search.EXT_IN_DISPLAY_ANALOG, true);
        // Cached results would show the old prices again.
        bundle.putBoolean(Search.EXT_IN_FORCE_LOAD, true);
        // The manufacturer narrows the search only when one is known.
        if (!TextUtils.isEmpty(item.getManufacturer()))
            bundle.putString(Search.EXT_IN_MANUFACTURER_NAME, item.getManufacturer());
        bundle.putBoolean(Search.RE_EVAL_CART, true);
        bundle.putString(Search.RE_EVAL_ITEM_HASH, item.getItemHash());
        // mContext must be an Activity here.
        ActivityHelper.startActivity((Activity) mContext, Search.class, true, bundle);
    }

    /**
     * Sends the new "in order" selection; the manager marks the item first, so a failure puts the
     * mark back. Either way the manager's listeners (the cart screen) redraw totals and rows.
     */
    private class SetItemInOrderAsync extends AsyncTask<Void, Void, Boolean> {
        private ShoppingCartItem mItem;
        private boolean mInOrder;

        private SetItemInOrderAsync(ShoppingCartItem item, boolean inOrder) {
            mItem = item;
            mInOrder = inOrder;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any exception counts as a failure, so the mark is put back in onPostExecute instead
            // of the task failing.
            try {
                return App.getShoppingCartManager().SetIsItemInOrder(mItem.getItemHash(), mInOrder);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Removed first, so the task leaves the pending list on failure as well as on success.
            App.pendingTasks.remove(this);
            if (!success) {
                // mInOrder is the state after the tap, so its opposite is the state before it.
                mItem.setInOrder(!mInOrder);
                // getMessage must not return null here. An empty message falls back to the generic
                // text.
                String message = App.getShoppingCartManager().getMessage();
                Toast.makeText(App.getContext(), message.isEmpty()
                        ? "Не удалось изменить состав заказа. Повторите попытку позже" : message,
                        Toast.LENGTH_LONG).show();
            }
            // The listener is the cart screen; once it is closing there is nothing to redraw.
            if (!((Activity) mContext).isFinishing()) {
                // The manager's listeners redraw the totals, and notifyDataSetChanged rebinds the
                // rows, which enables the check box again.
                App.getShoppingCartManager().NofifyDataChanged(mItem);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Every id must exist in list_item_shopping_cart. A missing one leaves its field null, and
     * bindView fails on it.
     */
    static class ViewHolder extends BaseArrayAdapter.BaseViewHolder {
        TextView name;
        TextView code;
        TextView manufacturer;
        TextView delivery;
        TextView clientPrice;
        TextView supplyPercent;
        TextView count;
        CheckBox inOrder;
        TextView archived;
        Button reeval;

        ViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.tvName);
            code = (TextView) v.findViewById(R.id.tvCode);
            manufacturer = (TextView) v.findViewById(R.id.tvManufacturer);
            delivery = (TextView) v.findViewById(R.id.tvDelivery);
            clientPrice = (TextView) v.findViewById(R.id.tvClientPrice);
            supplyPercent = (TextView) v.findViewById(R.id.tvSupplyPercent);
            count = (TextView) v.findViewById(R.id.tvCount);
            inOrder = (CheckBox) v.findViewById(R.id.cbInOrder);
            archived = (TextView) v.findViewById(R.id.tvArchived);
            reeval = (Button) v.findViewById(R.id.btReeval);
        }
    }
}

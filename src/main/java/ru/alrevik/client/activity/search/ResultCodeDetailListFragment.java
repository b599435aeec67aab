/*
 * Shows a list of search offers for a part code and lets the user add a chosen offer to the
 * shopping cart. In re-evaluation mode it instead replaces an existing cart line with the chosen
 * offer. onStart fills the list from the parcelable items argument, reads the re-evaluation flag
 * and hash, and attaches a hidden small progress bar to the activity's content frame. A tap on an
 * offer is first checked against the quantity already in the cart, then opens either an info
 * dialog for "MyPriceDatabase" offers or a quantity dialog. Confirming a quantity builds a
 * ShoppingCartItem and hands it to one of three AsyncTasks, which change the cart through App's
 * shopping cart manager off the main thread, toggle the shared progress bar and show the manager's
 * message in a toast.
 */
package ru.alrevik.client.activity.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.math.NumberUtils;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.ShoppingCart;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.dal.ShoppingCartItem;
import ru.alrevik.client.fragment.base.CustomDialogFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.helper.CurrencyHelper;

public class ResultCodeDetailListFragment extends ListFragment {

    /**
     * Argument key under which the caller passes the parcelable list of offers; it is read in
     * onStart.
     */
    public static final String ARG_ITEMS = "items";

    /**
     * Offers shown in the list, taken from the arguments again on each onStart.
     */
    private List<ResultCodeDetailViewItem> mItems;
    /**
     * True when the fragment was opened to refresh the price of an existing cart line; the confirm
     * handler then replaces that line instead of adding a new one.
     */
    private boolean mIsReeval;
    /**
     * Hash of the cart line to be replaced in re-evaluation mode; it is an empty string when the
     * argument is absent.
     */
    private String mReevalItemHash;
    /**
     * Small spinner placed in the activity content; the cart tasks make it visible while they work
     * and hide it when they finish.
     */
    private ProgressBar progressBar;

    /**
     * Builds the progress bar and the list on every start, so the adapter is recreated and
     * refilled from the arguments each time.
     */
    @Override
    public void onStart() {
        super.onStart();

        // The display width sizes the spinner box: a third of the width by a fixed 50 pixels, so a
        // 360 px wide display gives a 120 by 50 box.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        progressBar = new ProgressBar(App.getContext(), null, android.R.attr.progressBarStyleSmall);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(size.x / 3, 50);
        layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        FrameLayout activityView = getActivity().findViewById(android.R.id.content);
        // Starts hidden; only the cart tasks below make it visible.
        progressBar.setVisibility(View.GONE);
        activityView.addView(progressBar, layoutParam);

        if (getArguments() != null) {
            mItems = getArguments().getParcelableArrayList(ARG_ITEMS);
        }

        // The flag and the target hash default to false and empty, so a plain search opens in add
        // mode.
        mIsReeval = getArguments().getBoolean("tray_item_reeval", false);
        mReevalItemHash = getArguments().getString("tray_item_reeval_hash", "");

        // A fresh adapter is set before items are added, so the list shows exactly the current
        // argument list.
        ArrayAdapter<ResultCodeDetailViewItem> adapter = new ResultCodeDetailAdapter(getActivity());
        setListAdapter(adapter);

        for (ResultCodeDetailViewItem item : mItems) {
            adapter.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Handles a tap on an offer. It rejects the offer when the cart already holds at least the
     * offer's stock, shows provider contacts for "MyPriceDatabase" offers, and otherwise opens the
     * quantity dialog.
     */
    @Override
    public void onListItemClick(final ListView l, final View v, final int position, long id) {
        super.onListItemClick(l, v, position, id);
        final ResultCodeDetailViewItem item = (ResultCodeDetailViewItem) getListAdapter().getItem(position);

        // A null adapter item ends the handler without showing any dialog.
        if (item == null) {
            return;
        }

        // The cast is needed because the confirm handler and the cart tasks call
        // updateShoppingCartItemCount on this activity.
        final BaseActivity activity = (BaseActivity) getActivity();

        // Blocks the offer when the cart already has a line with the same item hash whose count is
        // at least the offer's stock. With a stock of 5, a cart count of 5 shows the error, while
        // a count of 4 lets the dialog open.
        if (App.getShoppingCartManager().getItemByHash(item.getItemHash()) != null &&
                item.getCount() <= App.getShoppingCartManager().getItemByHash(item.getItemHash()).getCount()) {
            // Orientation is locked before the dialog appears and released in its dismiss
            // listener, so each lock is paired with one unlock.
            App.lockScreenOrientation(getActivity());

            new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                    .setTitle("Ошибка")
                    .setMessage("Этот товар уже добавлен Вами в корзину. Невозможно увеличить его количество, " +
                            "поскольку превышено максимальное количество товара, доступного к заказу с этого склада. " +
                            "Пожалуйста, выберите другое предложение.")
                    .setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                        // The OK button only closes the dialog; the orientation is released by the
                        // dismiss listener.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            App.unlockScreenOrientation(getActivity());
                        }
                    })
                    .show();
            return;
        }

        // Offers from this source are not put into the cart; the user only sees the provider's
        // name, address and phones.
        if (item.getSource().equals("MyPriceDatabase")) {
            String phones = "";

            // Phones are joined with commas and appended only when the list is non-empty, so the
            // phone label never appears without numbers.
            if (!item.getMyPriceInfo().getProviderPhones().isEmpty()) {
                phones = TextUtils.join(", ", item.getMyPriceInfo().getProviderPhones());
            }

            String message = String.format("Информация о данной запчасти предоставлена магазином, работающим по наличию.\n" +
                            "Для покупки запчасти необходимо обратиться по следующим контактным данным:\n%s (%s)",
                    item.getMyPriceInfo().getProviderName(), item.getMyPriceInfo().getProviderAddress());

            if (!phones.isEmpty()) {
                message += "\nТел: " + phones;
            }

            // The text reaches CustomDialogFragment through its argument bundle keys for the
            // title, the message and the positive button text.
            final CustomDialogFragment fragment = new CustomDialogFragment();
            final Bundle bundle = new Bundle();

            bundle.putString("dialog_positive_button_text", "ОК");
            bundle.putString("dialog_title", "Информация");
            bundle.putString("dialog_message", message);

            fragment.setArguments(bundle);
            fragment.show(getActivity().getSupportFragmentManager(), "");
        } else {
            // Offers from any other source get the add-to-cart dialog inflated from
            // dialog_shopping_cart_add.
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_shopping_cart_add, null);
            TextView tvName = dialogView.findViewById(R.id.tvName);
            TextView tvCode = dialogView.findViewById(R.id.tvCode);
            TextView tvManufacturer = dialogView.findViewById(R.id.tvManufacturer);
            TextView tvDelivery = dialogView.findViewById(R.id.tvDelivery);
            TextView tvClientPrice = dialogView.findViewById(R.id.tvClientPrice);
            TextView tvStock = dialogView.findViewById(R.id.tvStock);
            TextView tvCountMultiplicity = dialogView.findViewById(R.id.tvCountMultiplicity);

            LinearLayout mulitplicityView = dialogView.findViewById(R.id.mulitplicityView);
            Button decButton = dialogView.findViewById(R.id.btDec);
            final EditText etCount = dialogView.findViewById(R.id.etCount);
            // The count starts at one pack: the multiplicity when it is positive, else 1. A
            // multiplicity of 4 starts at 4, and 0 starts at 1.
            etCount.setText(String.valueOf((item.getCountMultiplicity() > 0) ? item.getCountMultiplicity() : 1));

            decButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unparsable text counts as 0. The step is the multiplicity, at least 1, and a
                    // decrement that would reach zero or below is skipped. With a step of 4 the
                    // count goes 12, 8, 4 and then stays at 4.
                    int count = NumberUtils.toInt(etCount.getText().toString(), 0);
                    int step = Math.max(item.getCountMultiplicity(), 1);
                    if (count - step > 0) {
                        count -= step;
                    }
                    etCount.setText(String.valueOf(count));
                }
            });

            Button incButton = dialogView.findViewById(R.id.btInc);
            incButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds one step but refuses to go above a positive stock. With a stock of 10
                    // and a step of 4 the count goes 4, 8 and then stops, since 12 exceeds 10. A
                    // stock of 0 or less sets no upper limit.
                    int count = NumberUtils.toInt(etCount.getText().toString(), 0);
                    count += Math.max(item.getCountMultiplicity(), 1);
                    if (item.getCount() > 0 && count > item.getCount()) {
                        return;
                    }
                    etCount.setText(String.valueOf(count));
                }
            });

            tvName.setText(item.getName());
            tvCode.setText(item.getCode());
            tvManufacturer.setText(item.getManufacturer());
            // Equal minimum and maximum show a single day count such as 3; otherwise a range such
            // as 2-5 is shown.
            if (item.getMinDeliveryTime() == item.getMaxDeliveryTime()) {
                tvDelivery.setText(String.format("%d дн.", item.getMaxDeliveryTime()));
            } else {
                tvDelivery.setText(String.format("%d-%d дн.", item.getMinDeliveryTime(), item.getMaxDeliveryTime()));
            }
            tvClientPrice.setText("Цена: " + CurrencyHelper.getPriceFormat().format(item.getClientPrice()) + "/1шт.");
            // A positive stock is shown as a number; zero or less shows the generic availability
            // string instead.
            if (item.getCount() > 0) {
                tvStock.setText(getString(R.string.search_by_code_stock_format, item.getCount()));
            } else {
                tvStock.setText(getString(R.string.stock_available));
            }
            tvCountMultiplicity.setText(item.getCountMultiplicity() + " шт.");
            // The multiplicity row appears only for packs larger than one piece.
            if (item.getCountMultiplicity() > 1) {
                mulitplicityView.setVisibility(View.VISIBLE);
            } else {
                mulitplicityView.setVisibility(View.GONE);
            }
            // Removing the key listener stops typing into the count field, so the count changes
            // only through the two buttons.
            etCount.setKeyListener(null);

            App.lockScreenOrientation(getActivity());
            // The title follows the mode: a price update when re-evaluating, add to cart
            // otherwise.
            AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                    .setTitle(mIsReeval ? "Обновление цены товара" : "Добавить в корзину")
                    .setView(dialogView)
                    .setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // A count of 0, which includes unparsable text, skips the cart change
                            // but still reaches the updateShoppingCartItemCount call at the end.
                            int count = NumberUtils.toInt(etCount.getText().toString(), 0);

                            if (count > 0) {
                                // Copies the offer into a new cart line. The item hash ends up as
                                // the offer's hash, the offer's stock becomes the line's max
                                // quantity, and delivery is stored as a min-max range even when
                                // both ends are equal.
                                final ShoppingCartItem addItem = new ShoppingCartItem();
                                addItem.setItemHash(UUID.randomUUID().toString());
                                addItem.setCode(item.getCode());
                                addItem.setName(item.getName());
                                addItem.setManufacturer(item.getManufacturer());
                                addItem.setDeliveryTime(String.format("%d-%d", item.getMinDeliveryTime(), item.getMaxDeliveryTime()));
                                addItem.setPrice(item.getClientPrice());
                                addItem.setBasePrice(item.getBasePrice());
                                addItem.setCount(count);
                                addItem.setProviderId(item.getProviderId());
                                addItem.setSupplyPercent(item.getSupplyPercent());
                                addItem.setItemHash(item.getItemHash());
                                addItem.setMaxQuantity(item.getCount());
                                addItem.setCountMultiplicity(item.getCountMultiplicity());
                                // Packs three flags as 1 or 0 separated by percent signs; applying
                                // true, images false and properties true gives 1%0%1.
                                addItem.setC2PartMeta(String.format("%s%%%s%%%s",
                                        (item.isApplying() ? 1 : 0),
                                        (item.isImages() ? 1 : 0),
                                        (item.isProperties() ? 1 : 0)
                                ));
                                // Marks the line as own-depot stock only when the source is
                                // "SelfDepot".
                                addItem.setIsOTBStock(item.getSource().equals("SelfDepot") ? 1 : 0);
                                // Stores the detail article number and the manufacturer joined by
                                // a percent sign.
                                addItem.setC2PartInfo(item.getDetailArtNumber() + "%" + item.getManufacturer());

                                // Re-evaluation replaces the line named by mReevalItemHash through
                                // a task kept in App.pendingTasks until its onPostExecute removes
                                // it. It then opens the cart activity at once and returns before
                                // the count update.
                                if (mIsReeval) {
                                    App.pendingTasks.add(new ReplaceTrayItemAsync(addItem, mReevalItemHash).execute());
                                    ActivityHelper.startActivity(getActivity(), ShoppingCart.class, true);
                                    return;
                                } else {
                                    // When the first cart line is flagged to hide its article, the
                                    // cart must be emptied before the new line is added. A second
                                    // dialog therefore asks the user to confirm clearing the cart,
                                    // and Cancel leaves the cart unchanged.
                                    if (App.getShoppingCartManager().hasItems() && App.getShoppingCartManager().getItems(false).get(0).isHideArticle()) {
                                        App.lockScreenOrientation(getActivity());
                                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog));
                                        builder.setMessage("Обратите внимание - Ваша текущая корзина будет очищена,\nи заменена на товары, выбранные Вами на этой странице.");
                                        builder.setPositiveButton("Очистить", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Clear-and-add runs as a task tracked in
                                                // App.pendingTasks, and that task updates the item
                                                // count itself when it finishes.
                                                App.pendingTasks.add(new ClearAndAddTrayAsync(addItem, activity).execute());
                                            }
                                        });
                                        builder.setNegativeButton("Отмена", null);
                                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                App.unlockScreenOrientation(getActivity());
                                            }
                                        });

                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                        // Returning here skips the count update below;
                                        // ClearAndAddTrayAsync makes that update after the cart
                                        // has changed.
                                        return;
                                    } else {
                                        // Looks for an existing archive line that matches the hash
                                        // and code. An empty result means a plain add; otherwise
                                        // the returned line is replaced by the new one.
                                        String replaceItemHash = App.getShoppingCartManager().HasSameAcrhiveItem(addItem.getItemHash(), addItem.getCode());
                                        if (replaceItemHash.isEmpty()) {
                                            new AddTrayItemAsync(addItem, activity).execute();
                                        } else {
                                            new ReplaceTrayItemAsync(addItem, replaceItemHash).execute();
                                        }
                                    }
                                }
                            }

                            // Called as soon as a task is started rather than after it completes;
                            // AddTrayItemAsync calls it again in its onPostExecute.
                            activity.updateShoppingCartItemCount();
                        }
                    })
                    .setNegativeButton("Отмена", null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            App.unlockScreenOrientation(getActivity());
                        }
                    }).show();

            // The buttons exist only after show(), so the layout change comes after it. Both
            // buttons share one LinearLayout params object with the same weight of 10.
            Button buttonPositive = dialog.getButton(Dialog.BUTTON_POSITIVE);
            Button buttonNegative = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
            lp.weight = 10;
            buttonPositive.setLayoutParams(lp);
            buttonNegative.setLayoutParams(lp);
        }
    }

    /**
     * Empties the cart and then adds one line in the background, for the case where the current
     * cart is replaced. A non-cancelable progress dialog is shown meanwhile, and the item count is
     * refreshed afterwards.
     */
    private class ClearAndAddTrayAsync extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        private ShoppingCartItem mItem;
        private BaseActivity mBaseActivity;

        public ClearAndAddTrayAsync(ShoppingCartItem item, BaseActivity baseActivity) {
            mItem = item;
            mBaseActivity = baseActivity;
        }

        @Override
        protected void onPreExecute() {
            // The spinner is shown even without an activity; the progress dialog needs one and is
            // skipped otherwise.
            progressBar.setVisibility(View.VISIBLE);

            if (getActivity() == null) {
                return;
            }

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Идет загрузка...");
            progressDialog.setMessage("Ожидайте");
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... args) {
            // The cart is cleared first and then the line is added, so the new line ends up as the
            // cart's only item.
            App.getShoppingCartManager().clear(false);
            App.getShoppingCartManager().addItem(mItem);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The task leaves App.pendingTasks first, so it is untracked even when the fragment
            // has lost its activity and the rest of the method is skipped.
            App.pendingTasks.remove(this);
            if (getActivity() == null) {
                return;
            }

            progressBar.setVisibility(View.GONE);
            progressDialog.dismiss();

            // The toast shows the cart manager's message left by the operation and uses the
            // application context rather than the activity.
            Toast toast = Toast.makeText(App.getContext(), App.getShoppingCartManager().getMessage(), Toast.LENGTH_LONG);
            toast.show();

            mBaseActivity.updateShoppingCartItemCount();
        }
    }

    /**
     * Replaces the cart line with the given hash by a new line in the background. It is used both
     * for re-evaluation and for replacing a matching archive line.
     */
    private class ReplaceTrayItemAsync extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        private ShoppingCartItem mItem;
        private String hash;

        public ReplaceTrayItemAsync(ShoppingCartItem item, String hash) {
            mItem = item;
            this.hash = hash;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);

            if (getActivity() == null) {
                return;
            }

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Идет загрузка...");
            progressDialog.setMessage("Ожидайте");
            progressDialog.setCancelable(false);

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... args) {
            App.getShoppingCartManager().replaceItem(mItem, hash);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Unlike the clear task, this task hides the progress views only when the fragment is
            // attached and the views are non-null, and it shows the toast in either case.
            App.pendingTasks.remove(this);
            if (getActivity() != null) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            Toast toast = Toast.makeText(App.getContext(), App.getShoppingCartManager().getMessage(), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Adds one line to the cart in the background. Its progress UI depends on the activity passed
     * in rather than on getActivity(), and the task is not placed in App.pendingTasks.
     */
    private class AddTrayItemAsync extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        private ShoppingCartItem mItem;
        private BaseActivity mBaseActivity;

        public AddTrayItemAsync(ShoppingCartItem item, BaseActivity baseActivity) {
            mItem = item;
            mBaseActivity = baseActivity;
        }

        @Override
        protected void onPreExecute() {
            // A null activity skips both the spinner and the dialog. onPostExecute checks the same
            // reference, so it dismisses the dialog only when the dialog was created.
            if (mBaseActivity == null) {
                return;
            }

            progressBar.setVisibility(View.VISIBLE);
            progressDialog = new ProgressDialog(mBaseActivity);
            progressDialog.setTitle("Идет загрузка...");
            progressDialog.setMessage("Ожидайте");
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... args) {
            // Runs on the background thread; the result message is read from the manager later in
            // onPostExecute.
            App.getShoppingCartManager().addItem(mItem);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mBaseActivity == null) {
                return;
            }

            progressBar.setVisibility(View.GONE);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Toast toast = Toast.makeText(App.getContext(), App.getShoppingCartManager().getMessage(), Toast.LENGTH_LONG);
            toast.show();

            // Refreshes the count once the add has completed, after the earlier call made in the
            // dialog handler.
            mBaseActivity.updateShoppingCartItemCount();
        }
    }
}

/*
 * Shows the cart held by the app-wide ShoppingCartManager. loadData fetches the items on a
 * background task into a list adapter. refreshUI then redraws the total, the empty state, the
 * special-item warning and the order button from the manager. Tapping an item opens a quantity
 * dialog that steps the count by the item's multiplicity, long-pressing offers removal, and
 * pulling down reloads; on confirmation each starts an AsyncTask kept in App.pendingTasks until
 * its onPostExecute. loadData reads views bound in initControls, and refreshUI reads mManager and
 * mAdapter set in loadData.
 */
package ru.alrevik.client.activity.shoppingcart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Order;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.dal.ShoppingCartItem;
import ru.alrevik.client.dal.ShoppingCartManager;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.helper.CurrencyHelper;
import ru.alrevik.client.orm.entity.Department;

public class ShoppingCartFragment extends BaseFragment {

    //region Внутренние элементы
    @Bind(R.id.tvTotal)
    TextView tvTotal;
    @Bind(R.id.lv)
    ListView mListView;
    @Bind(R.id.flEmpty)
    FrameLayout flEmpty;
    @Bind(R.id.tvSpecialWarn)
    TextView tvSpecialWarn;
    @Bind(R.id.btCreateOrder)
    Button btCreateOrder;
    @Bind(R.id.btCartHelp)
    Button btCartHelp;
    //endregion


    private ShoppingCartItemAdapter mAdapter;
    /**
     * Set in loadData to the app-wide manager; refreshUI reads the total and the item flags from
     * it.
     */
    private ShoppingCartManager mManager;

    @Bind(R.id.swipeLayout)
    SwipeRefreshLayout swLayout;

    @Bind(R.id.sCart)
    LinearLayout sCartLayout;

    //region Фрагмент
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The display width sizes the progress bar below, which spans the full screen width at a
        // height of 100 pixels.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        progressBar = new ProgressBar(App.getContext(), null, android.R.attr.progressBarStyleSmall);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size.x, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The bar goes into the activity's content root rather than this fragment's view, and
        // starts hidden; the async tasks show and hide it.
        FrameLayout frameLayout = getActivity().findViewById(android.R.id.content);
        frameLayout.addView(progressBar, params);
        progressBar.setVisibility(View.GONE);

        // With an inactive department the user is sent back: dismissing the warning presses back.
        // Without a department object the message gets an empty string in place of the city text.
        if (!App.isDepartmentActive()) {

            Department d = App.getCurrentDepartmentObject();
            String city = (d != null ? "магазин в г." + d.getCityName() : "");

            // Every dialog in this class is paired this way: the orientation is locked before
            // show() and unlocked in the dismiss listener. A new dialog should keep the same
            // pairing so the lock is always released.
            App.lockScreenOrientation(getActivity());
            new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                    .setMessage(this.getContext().getString(R.string.no_vin_warn, city))
                    .setNegativeButton("Ок", null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            App.unlockScreenOrientation(getActivity());
                            getActivity().onBackPressed();
                        }

                    }).show();
        }

        return inflater.inflate(R.layout.fragment_shopping_cart, null);
    }

    @Override
    protected void initControls(View v) {
        // Fills the @Bind fields through the generated ViewBinder. Every listener set below uses
        // those fields, so binding must come first.
        ButterKnife.bind(this, v);
        btCreateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startActivity(getActivity(), Order.class, true);
            }
        });
        btCartHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                App.lockScreenOrientation(getActivity());
                // Help dialog: a code-built bold title, with the help HTML string rendered as its
                // message.
                AlertDialog.Builder b = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog));

                TextView title = new TextView(App.getContext());
                title.setText("Справка");
                title.setTextColor(Color.BLACK);
                title.setPadding(10, 10, 10, 10);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(20);
                title.setTypeface(null, Typeface.BOLD);

                b.setCustomTitle(title)
                        .setPositiveButton("Закрыть", null)
                        .setMessage(Html.fromHtml(getResources().getString(R.string.shopping_cart_help),

                        new Html.ImageGetter() {

                            @Override
                            public Drawable getDrawable(String source) {

                                // Each <img src="name"> in the help HTML is resolved as a drawable
                                // resource of that name in this app's package.
                                int id = getResources().getIdentifier(source, "drawable", App.getContext().getPackageName());

                               Drawable drawable;
                             @SuppressWarnings("deprecation")
                             Drawable globe = getResources().getDrawable(id);

                               drawable = globe;
                               // A drawable's bounds start empty, so without setting them to the
                               // intrinsic size the inline image would not be drawn.
                               drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                                return drawable;
                            }}, null))

                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                App.unlockScreenOrientation(getActivity());
                            }

                        }).create().show();


            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The tapped cart item; a null position is ignored and no dialog opens.
                final ShoppingCartItem item = (ShoppingCartItem) adapterView.getItemAtPosition(i);

                if (item == null)
                    return;

                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_shopping_cart_change_item, null);


                final Button ibDec = (Button) dialogView.findViewById(R.id.btDec);
                final EditText etCount = (EditText) dialogView.findViewById(R.id.etCount);

                ibDec.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The count falls by the multiplicity only if it stays above it. For
                        // example, with a multiplicity of 3, a count of 6 becomes 3, while 3 stays
                        // 3. An unparsable field counts as 0.
                        int newQuantity = NumberUtils.toInt(etCount.getText().toString(), 0);
                        if ((newQuantity - item.getCountMultiplicity()) > 0) {

                            newQuantity = newQuantity - (item.getCountMultiplicity() > 0 ? item.getCountMultiplicity() : 1);

                        }
                        etCount.setText(String.valueOf(newQuantity));
                    }
                });

                final Button ibPlus = (Button) dialogView.findViewById(R.id.btInc);
                ibPlus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The count rises by the multiplicity, or by 1 when the multiplicity is 0
                        // or less. For example, 3 with a multiplicity of 3 becomes 6.
                        int newQuantity = NumberUtils.toInt(etCount.getText().toString(), 0)  + (item.getCountMultiplicity() > 0 ? item.getCountMultiplicity() : 1);

                        // If the raised count would exceed the item's maximum, an error dialog
                        // opens and the field keeps its old value.
                        if (newQuantity > item.getMaxQuantity()) {
                            App.lockScreenOrientation(getActivity());
                            new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                                    .setTitle("Ошибка")
                                    .setMessage("Невозможно увеличить его количество, поскольку превышено" +
                                            " максимальное количество товара, доступного к заказу с этого склада. " +
                                            "Пожалуйста, выберите другое предложение.")
                                    .setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            App.unlockScreenOrientation(getActivity());
                                        }
                                    }).show();
                        } else {
                            etCount.setText(String.valueOf(newQuantity));
                        }
                    }
                });



                // Seeded with the item's current count, so the buttons step from there.
                etCount.setText(String.valueOf(item.getCount()));

                // Without a key listener the field takes no typed input, so only the two buttons
                // change it and the limits above hold.
                etCount.setKeyListener(null);


                App.lockScreenOrientation(getActivity());
                new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                        .setTitle("Изменить количество")
                        .setView(dialogView)
                        .setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The item's own count is updated only in the task's
                                // onPostExecute, after the manager call has run.
                                int count = NumberUtils.toInt(etCount.getText().toString(), 0);
                                // execute() returns the task itself, so the same object is later
                                // removed from pendingTasks in onPostExecute.
                                App.pendingTasks.add(new SetTrayItemCountAsync(item, count).execute());

                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                App.unlockScreenOrientation(getActivity());
                            }
                        })
                        .setNegativeButton("Отмена", null)
                        .show();
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A long press on a null position returns false and leaves the event unconsumed.
                final ShoppingCartItem item = (ShoppingCartItem) adapterView.getItemAtPosition(i);

                if (item == null)
                    return false;
                App.lockScreenOrientation(getActivity());
                new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                        .setTitle("Удаление позиции")
                        .setMessage("Удалить позицию из корзины?\n" + item.getName())
                        .setPositiveButton("Удалить", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Removal goes through the manager by item hash in the background,
                                // and the adapter entry is dropped afterwards.
                                App.pendingTasks.add(new RemoveTrayItemAsync(item).execute());
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                App.unlockScreenOrientation(getActivity());
                            }
                        })
                        .setNegativeButton("Отмена", null)
                        .show();
                // Returning true consumes the long press, so the item click dialog does not open
                // as well.
                return true;
            }
        });

        swLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole list; UpdateTrayAsync clears the adapter
                // first.
                App.pendingTasks.add(new UpdateTrayAsync().execute());
            }
        });

        // Any data change reported by the shared manager redraws this screen.
        App.getShoppingCartManager().setDataChangeListener(new ShoppingCartManager.DateChanged() {
            @Override
            public void onDateChanged(Object data) {
                refreshUI();
            }
        });
    }
    //endregion

    private void refreshUI() {
        // The formatted total comes from the manager, not from summing the adapter rows.
        tvTotal.setText(CurrencyHelper.getPriceFormat().format(mManager.getTotalAmount()));
        mAdapter.notifyDataSetChanged();

        // Shown only when the total is positive. This can be overridden below when special items
        // are mixed in.
        btCreateOrder.setVisibility(mManager.getTotalAmount() > 0 ? View.VISIBLE : View.GONE);
        if (mManager.hasItems()) {
            flEmpty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        else {
            flEmpty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

        // With mixed special items the order button is hidden whatever the total, and the warning
        // is formatted with the special items data passed twice.
        if (mManager.hasMixedSpecialItems()) {
            tvSpecialWarn.setVisibility(View.VISIBLE);
            btCreateOrder.setVisibility(View.GONE);
            tvSpecialWarn.setText(getString(R.string.special_item_warn,
                    mManager.getSpecialItemsData(), mManager.getSpecialItemsData()));
        }
        else {
            btCreateOrder.setVisibility(mManager.getTotalAmount() > 0 ? View.VISIBLE : View.GONE);
            tvSpecialWarn.setVisibility(View.GONE);
        }
        // getActivity() can be null once the fragment is detached; the cart count in the activity
        // is then not updated.
        BaseActivity a = (BaseActivity)getActivity();
        if (a != null)
            a.updateShoppingCartItemCount();
    }

    /**
     * Shared by all the async tasks; created and added to the activity in onCreateView.
     */
    private ProgressBar progressBar;

    /**
     * Sets one item's quantity in the background. It holds a modal progress dialog and the
     * screen-wide progress bar while it runs.
     */
    private class SetTrayItemCountAsync extends AsyncTask<Void, Void, Void> {

        private  ProgressDialog progressDialog;

        public SetTrayItemCountAsync(ShoppingCartItem item, int count) {
            _item = item;
            _count = count;
        }

        private ShoppingCartItem _item;
        private int _count;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // With no attached activity no dialog is made, and progressDialog stays null;
            // onPostExecute checks for this.
            if(getActivity()!=null)
            {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle("Идет загрузка...");
                progressDialog.setMessage("Ожидайте");
                progressDialog.setCancelable(false);
                if(!progressDialog.isShowing())
                    progressDialog.show();
            }

        }

        @Override
        protected Void doInBackground(Void... args) {
            // Runs off the main thread. The manager's message from this call is shown as a toast
            // afterwards.
            App.getShoppingCartManager().SetItemCount(_item, _count);
            return null;
        }

        @Override
        protected void onPostExecute(Void a) {
            Toast.makeText(App.getContext(), App.getShoppingCartManager().getMessage(), Toast.LENGTH_LONG).show();
            // The local item takes the new count regardless of how the manager call went, and is
            // then redrawn.
            _item.setCount(_count);
            refreshUI();
            progressBar.setVisibility(View.GONE);
            if (progressDialog != null)
                progressDialog.dismiss();
            // Ends the task's tracking that was begun when it was added at execute().
            App.pendingTasks.remove(this);
        }
    }

    /**
     * Removes one item in the background, following the same progress and cleanup steps as
     * SetTrayItemCountAsync.
     */
    private class RemoveTrayItemAsync extends AsyncTask<Void, Void, Void> {

        private  ProgressDialog progressDialog;
        private ShoppingCartItem _item;
        public RemoveTrayItemAsync(ShoppingCartItem item) {
            _item = item;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            if(getActivity()!=null)
            {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle("Идет загрузка...");
                progressDialog.setMessage("Ожидайте");
                progressDialog.setCancelable(false);
                if(!progressDialog.isShowing())
                    progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... args) {
            App.getShoppingCartManager().removeItemByHash(_item.getItemHash());
            return null;
        }

        @Override
        protected void onPostExecute(Void a) {
            Toast.makeText(App.getContext(), App.getShoppingCartManager().getMessage(), Toast.LENGTH_LONG).show();
            // Drops the item from the adapter before refreshUI recomputes the totals and the empty
            // state.
            mAdapter.remove(_item);
            refreshUI();
            progressBar.setVisibility(View.GONE);
            if (progressDialog != null)
                progressDialog.dismiss();
            App.pendingTasks.remove(this);
        }
    }

    @Override
    protected void loadData() {
        // Needs the views bound in initControls. It sets mManager and mAdapter before anything
        // calls refreshUI.
        mManager = App.getShoppingCartManager();

        // The manager's current total is shown at once, before the background fetch completes.
        tvTotal.setText(CurrencyHelper.getPriceFormat().format(mManager.getTotalAmount()));
        mAdapter = new ShoppingCartItemAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // The first load uses the same task as pull-to-refresh.
        App.pendingTasks.add(new UpdateTrayAsync().execute());
    }

    /**
     * Reloads the cart: it clears the list, fetches the items off the main thread, then refills
     * the list or shows an error toast.
     */
    private class UpdateTrayAsync extends AsyncTask<Void, Void, Void> {

        public UpdateTrayAsync() {
        }

        //Работа с электронной корзиной
        private List<ShoppingCartItem> _items;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the fetch, so the list is empty while the spinner
            // shows.
            mAdapter.clear();
            swLayout.setRefreshing(true);
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                _items = mManager.getItems(true);
            } catch (Exception e) {
                // Any exception from the fetch becomes a null list, which onPostExecute treats as
                // failure.
                _items = null;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void a) {
            // Success refills the adapter and redraws the screen. On failure refreshUI is not
            // called, so the total and the visibility keep their earlier state while the list
            // stays empty.
            if (_items != null) {
                mAdapter.addAll(_items);
                swLayout.setRefreshing(false);
                App.pendingTasks.remove(this);
                refreshUI();
            } else {
                // Both branches stop the spinner and untrack the task; only the error branch shows
                // a toast.
                swLayout.setRefreshing(false);
                App.pendingTasks.remove(this);
                Toast.makeText(getActivity(),
                        "При загрузке произошла ошибка. Повторите попытку позже", Toast.LENGTH_LONG)
                        .show();
            }

        }
    }

}

/*
 * Runs the checkout screen. It lists the cart items that may be ordered, collects contact and
 * delivery details, validates them, and sends the order from a background task. It then swaps the
 * form for a result panel that offers payment. Guests pick an office from a spinner fed by a
 * CursorLoader; for a logged-in user the fields are filled from the server and the profile's
 * notification flags replace the SMS and e-mail checkboxes. mOrderSent and mOrderId survive
 * recreation, so loadData can show the result panel again. mOrderItems is read both when rendering
 * the list and when building the request. After a successful order the cart is cleared and
 * refreshed, and another task decides whether the online payment button stays visible.
 */
package ru.alrevik.client.activity.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Agreement;
import ru.alrevik.client.activity.Main;
import ru.alrevik.client.activity.ShoppingCart;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.dal.ShoppingCartItem;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.helper.CurrencyHelper;
import ru.alrevik.client.helper.SharedPrefsHelper;
import ru.alrevik.client.helper.UiHelper;
import ru.alrevik.client.helper.ValidationHelper;
import ru.alrevik.client.inputfilter.PhoneInputFilter;
import ru.alrevik.client.inputfilter.PhoneTextWatcher;
import ru.alrevik.client.orm.Contract;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.orm.entity.User;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.request.OrderItemsRequest;
import ru.alrevik.client.ws.request.OrderProductItem;
import ru.alrevik.client.ws.response.OrderPayFromBalanceResponse;
import ru.alrevik.client.ws.response.OrderPayLinkResponse;
import ru.alrevik.client.ws.response.OrderResponse;
import ru.alrevik.client.ws.response.UserResponse;

/**
 * The fragment is its own loader callback, so onCreateLoader, onLoadFinished and onLoaderReset all
 * switch on the loader id to pick the cursor they handle.
 */
public class OrderFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Id passed to initLoader in loadData and matched in each loader callback; any other id makes
     * onCreateLoader return null.
     */
    public static final int LOADER_DEPARTMENTS = 1;
    private static final String TAG = "OrderFragment";
    private TextView tvPageTitle, tvAmount, tvAcceptLink, tvAcceptSelf, tvOrderNumber;
    private EditText etLastName, etName, etMiddleName, etPhone, etEmail, etComment, etDeliveryAddress;
    private Spinner snDeliveryType, snDepartment, spIssuePoint;
    private CheckBox cbAccept, cbAcceptSelf, cbSendEmail, cbSendSms;
    private Button btCreateOrder, btClearContacts, btClose, btPay, btPayBalance;

    private LinearLayout llItems;
    private LinearLayout llAcceptSelf, llResult, llSendSms, llSendEmail;

    private ProgressBar smProgress;

    private SimpleCursorAdapter mDepartmentAdapter;

    /**
     * Stays true for the life of this fragment instance and is not written to the saved state, so
     * the required-field markers are applied by the first initControls call only.
     */
    private boolean mHintInited = false;
    /**
     * Set only after the server accepts an order. Together with mOrderId it is written in
     * onSaveInstanceState, so a recreated fragment shows the result panel instead of an empty
     * form.
     */
    private boolean mOrderSent = false;
    /**
     * Profile notification flags, replaced by UserDataLoadTask. SendOrderTask and checkFields use
     * them instead of the checkboxes only once isUserLogged is true, so for guests these defaults
     * are never read.
     */
    private boolean sendSms = true;
    private boolean sendEmail = true;
    /**
     * Becomes true only when UserDataLoadTask gets a non-null profile. A logged-in user whose
     * profile request failed is therefore treated like a guest for notification choices and e-mail
     * validation.
     */
    private boolean isUserLogged = false;

    private ScrollView svForm;
    /**
     * The server order id, or -1 before any order succeeds. showOrderSent prints it, and the
     * payment tasks send it.
     */
    private int mOrderId = -1;

    /**
     * Snapshot of the cart taken in loadData. SendOrderTask iterates this list, not the live cart,
     * so the request matches what was rendered.
     */
    private List<ShoppingCartItem> mOrderItems;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only LOADER_DEPARTMENTS is handled. Both branches query the department provider and
        // expose a column named city_name, which is the single column the spinner adapter maps.
        switch (id) {
            case LOADER_DEPARTMENTS:
                String[] projection;
                String sortOrder;
                // With issue points, the spinner shows the bare city. Otherwise SQLite
                // concatenation builds "city, address" and aliases it back to city_name, so the
                // adapter mapping stays the same in both cases.
                if (App.isDepartmentHasIssuePoints()) {
                    projection = new String[]{"_id", "city_name"};
                    sortOrder = "city_name ASC";
                } else {
                    projection = new String[]{"_id", "(city_name || ', ' || address) AS city_name"};
                    sortOrder = "city_name ASC";
                }
                return new CursorLoader(getActivity(), Contract.Department.CONTENT_URI, projection, null, null, sortOrder);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_DEPARTMENTS:
                // swapCursor, unlike changeCursor, does not close the old cursor; the loader owns
                // and closes the cursors it delivers.
                mDepartmentAdapter.swapCursor(cursor);
                // Reselects the current office each time data arrives. The spinner's listener then
                // sees an id equal to App.getDepartmentId() and shows no confirmation dialog.
                ActivityHelper.selectSpinnerItem(snDepartment, App.getDepartmentId());
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_DEPARTMENTS:
                // Drops the adapter's reference before the loader closes the cursor, so the
                // spinner never reads a closed cursor.
                mDepartmentAdapter.swapCursor(null);
                break;
        }
    }

    private void setDeliveryTypeToPickup() {
        // Selects position 1. Every position other than 0 disables the address field and sends
        // delivery type 1.
        snDeliveryType.setSelection(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order, null);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones read in onRestoreInstanceState; a mismatch silently falls
        // back to false and -1.
        outState.putBoolean("mOrderSent", mOrderSent);
        outState.putInt("mOrderId", mOrderId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // With no saved bundle the field initialisers stand, i.e. no order sent and id -1.
        if (savedState != null) {
            mOrderSent = savedState.getBoolean("mOrderSent", false);
            mOrderId = savedState.getInt("mOrderId", -1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls(view);
    }

    @Override
    protected void initControls(View v) {
        tvAmount = (TextView) v.findViewById(R.id.tvAmount);
        etLastName = (EditText) v.findViewById(R.id.etLastName);
        etName = (EditText) v.findViewById(R.id.etName);
        etMiddleName = (EditText) v.findViewById(R.id.etMiddleName);
        etPhone = (EditText) v.findViewById(R.id.etPhone);
        etEmail = (EditText) v.findViewById(R.id.etEmail);
        etComment = (EditText) v.findViewById(R.id.etComment);
        snDeliveryType = (Spinner) v.findViewById(R.id.snDeliveryType);
        etDeliveryAddress = (EditText) v.findViewById(R.id.etDeliveryAddress);
        snDepartment = (Spinner) v.findViewById(R.id.snDepartment);
        cbAccept = (CheckBox) v.findViewById(R.id.cbAccept);
        cbAcceptSelf = (CheckBox) v.findViewById(R.id.cbAcceptSelf);
        cbSendEmail = (CheckBox) v.findViewById(R.id.cbSendEmail);
        cbSendSms = (CheckBox) v.findViewById(R.id.cbSendSms);
        tvAcceptLink = (TextView) v.findViewById(R.id.tvAcceptLink);
        tvAcceptSelf = (TextView) v.findViewById(R.id.tvAcceptSelf);
        llAcceptSelf = (LinearLayout) v.findViewById(R.id.llAcceptSelf);
        btCreateOrder = (Button) v.findViewById(R.id.btCreateOrder);
        btClearContacts = (Button) v.findViewById(R.id.btClearContacts);
        llItems = (LinearLayout) v.findViewById(R.id.llItems);
        svForm = (ScrollView) v.findViewById(R.id.sv);
        llResult = (LinearLayout) v.findViewById(R.id.llResult);
        tvOrderNumber = (TextView) v.findViewById(R.id.tvOrderNumber);
        this.btClose = (Button) v.findViewById(R.id.btClose);

        tvPageTitle = (TextView) v.findViewById(R.id.tvPageTitle);

        this.llSendSms = (LinearLayout) v.findViewById(R.id.llSendSms);
        this.llSendEmail = (LinearLayout) v.findViewById(R.id.llSendEmail);
        this.spIssuePoint = (Spinner) v.findViewById(R.id.spIssuePoint);
        this.smProgress = (ProgressBar) v.findViewById(R.id.progressBar);
        this.btPay = (Button) v.findViewById(R.id.btPay);
        this.btPayBalance = (Button) v.findViewById(R.id.btPayBalance);

        // The SMS row is shown only when the current office has an SMS gateway flag of 1. If the
        // office row is missing, the layout's own visibility is kept. A database error is reported
        // through ACRA without ending the app.
        try {
            Department dept = OrmHelper.getInstance().getDepartmentDao().queryForId(App.getDepartmentId());
            if (dept != null) {
                llSendSms.setVisibility((dept.isHasSmsGateway() == 1) ? View.VISIBLE : View.GONE);
            }
        } catch (SQLException e) {
            ACRA.getErrorReporter().handleException(e, false);
        }

        // Runs the phone-specific filter, then caps the text at 12 characters: the two-character
        // "+7" prefix plus ten more.
        etPhone.setFilters(new InputFilter[]{new PhoneInputFilter(), new InputFilter.LengthFilter(12)});

        etPhone.addTextChangedListener(new PhoneTextWatcher());

        snDeliveryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the only choice that enables the address field, and its hint then
                // carries a red asterisk. This matches checkFields, which requires an address only
                // for position 0.
                etDeliveryAddress.setEnabled(snDeliveryType.getSelectedItemPosition() == 0);
                if (snDeliveryType.getSelectedItemPosition() == 0)
                    etDeliveryAddress.setHint(Html.fromHtml("Адрес доставки <font color='red'>*</font>"));
                else etDeliveryAddress.setHint("Адрес доставки");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        snDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {
                // Row ids come from the cursor's _id column. A different office while the cart has
                // items triggers a confirmation, because the confirm path empties the cart. With
                // an empty cart the spinner just moves and App's office is left unchanged.
                if (App.getDepartmentId() != (int) id && App.getShoppingCartManager().hasItems()) {
                    // Orientation stays locked while the dialog is up. The dismiss listener is the
                    // single place it is unlocked, and it fires after either button and after a
                    // cancel.
                    App.lockScreenOrientation(getActivity());

                    new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                            .setTitle("Внимание")
                            .setMessage("Смена офиса обслуживания приведет к очистке корзины и переходу на главную страницу приложения.")
                            .setPositiveButton("Сменить офис", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Order matters: the cart is cleared and the new office stored
                                    // before Main is started, so the next screen already sees the
                                    // new office.
                                    App.getShoppingCartManager().clear(false);
                                    App.setDepartmentId((int) id);
                                    ActivityHelper.startActivity(getActivity(), Main.class, true);

                                }
                            })
                            .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining puts the spinner back on the stored office. That
                                    // re-fires onItemSelected with an equal id, so no second
                                    // dialog appears.
                                    ActivityHelper.selectSpinnerItem(snDepartment, App.getDepartmentId());
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ActivityHelper.selectSpinnerItem(snDepartment, App.getDepartmentId());
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    App.unlockScreenOrientation(getActivity());
                                }
                            }).show();
                }

                // These calls run on every selection, including while the confirmation dialog is
                // still open, using the id just picked rather than the stored office.
                UiHelper.ReConfigureIssuePointSpinner(
                        spIssuePoint, getActivity(), (int) id
                );
                UiHelper.ReConfigureDepartmentsSpinner(
                        snDepartment, getActivity(), (int) id
                );
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Button: Create Order
        btCreateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.hideKeyboard(getActivity());
                // Field validation runs first, so the acceptance dialog appears only when every
                // field passed; SendOrderTask starts only when both checks pass.
                if (checkFields())
                    if (checkRequiredAcceptions()) {
                        new SendOrderTask().execute();
                    } else {
                        // Only the unchecked conditions are listed. For example, with cbAccept
                        // unchecked and cbAcceptSelf checked, the list holds just the first item,
                        // and the closing tag is still appended.
                        String msg = "Для оформления заказа, Вы должны согласиться с условиями:<br>";
                        if (!cbAccept.isChecked())
                            msg += "<ul><li>договора-оферты и конфиденцеальности</li>";
                        if (!cbAcceptSelf.isChecked())
                            msg += "<li>покупки товаров по спец.предложению (Акции) по Цене2</li>";
                        msg += "</ul>";
                        App.lockScreenOrientation(getActivity());
                        new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                                .setMessage(Html.fromHtml(msg))
                                .setPositiveButton("ОК", null)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        App.unlockScreenOrientation(getActivity());
                                    }
                                })
                                .show();
                    }
            }
        });

        //Button: Clear Fields
        btClearContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets contact and delivery input to a fresh state, with the phone back on its
                // "+7" prefix and delivery on position 0. The comment, the notification boxes and
                // cbAcceptSelf keep their values.
                etLastName.setText("");
                etName.setText("");
                etMiddleName.setText("");
                etPhone.setText("+7");
                etEmail.setText("");
                cbAccept.setChecked(false);
                snDeliveryType.setSelection(0);
                etDeliveryAddress.setText("");
            }
        });

        this.btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the result panel returns to the cart when items remain (for instance
                // those the order filter skipped), and otherwise to Main, in both cases via the
                // same helper call with the true flag.
                if (App.getShoppingCartManager().hasItems()) {
                    ActivityHelper.startActivity(getActivity(), ShoppingCart.class, true);
                } else {
                    ActivityHelper.startActivity(getActivity(), Main.class, true);
                }
            }
        });

        SpannableString spannableLink = new SpannableString("Принимаю условия договора-оферты и конфиденциальности");

        ClickableSpan clickableSpanAgreem = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                // A logged-in user's spinner is hidden, so the stored office is passed. A guest
                // passes whatever office the spinner currently shows, which may differ from App's
                // stored one.
                bundle.putInt("department_id", (App.getLoggedUser() != null) ? App.getDepartmentId() : (int) snDepartment.getSelectedItemId());
                ActivityHelper.startActivity(getActivity(), Agreement.class, false, bundle);
            }
        };

        ClickableSpan clickableSpanOffer = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // Builds the address from the site host App returns and opens it in a custom tab;
                // this span sits over the last word of the label.
                App.openInChromeCustomTab(getContext(), String.format("http://%s/pdoffer", App.getWebSite()));
            }
        };

        // the span ends right after "договора-оферты"
        spannableLink.setSpan(
                clickableSpanAgreem,
                spannableLink.toString().indexOf("договора"),
                32,
                0
        );
        // The second span runs from the start of "конфиденциальности" to the end of the text and
        // opens the web page. The first span opens the in-app Agreement screen, so each link
        // target depends on these index ranges.
        spannableLink.setSpan(
                clickableSpanOffer,
                spannableLink.toString().indexOf("конфиденциальности"),
                spannableLink.length(),
                0
        );
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpan regions.
        tvAcceptLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvAcceptLink.setText(spannableLink, TextView.BufferType.SPANNABLE);

        SpannableString spanAccept = new SpannableString("Покупаю товары по спец.предложению по Цене2 и согласен с полными правилами Акции");
        ClickableSpan clAccept = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                App.openInChromeCustomTab(getContext(), String.format("http://%s/pricing", App.getWebSite()));
            }
        };

        // Only the tail of the label, from "полными" onwards, is clickable; tapping the rest of
        // the text does nothing.
        spanAccept.setSpan(clAccept, spanAccept.toString().indexOf("полными"), spanAccept.length(), 0);
        tvAcceptSelf.setMovementMethod(LinkMovementMethod.getInstance());
        tvAcceptSelf.setText(spanAccept, TextView.BufferType.SPANNABLE);

        // Marks name and phone as required once; checkFields enforces exactly these two plus the
        // conditional e-mail and address.
        if (!mHintInited) {
            ActivityHelper.applyEditTextRequired(etName);
            ActivityHelper.applyEditTextRequired(etPhone);
            etDeliveryAddress.setHint(Html.fromHtml("Адрес доставки"));

            mHintInited = true;
        }

        // Starts with no cursor; onLoadFinished supplies one. The single city_name column feeds
        // text1, and flag 0 turns off the adapter's own requery, leaving refresh to the loader.
        mDepartmentAdapter = new SimpleCursorAdapter(
                getActivity(),
                android.R.layout.simple_spinner_item,
                null, new String[]{"city_name"},
                new int[]{android.R.id.text1},
                0
        );
        mDepartmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        snDepartment.setAdapter(mDepartmentAdapter);

        UiHelper.ConfigureIssuePointSpinner(spIssuePoint, getActivity());
    }

    @Override
    protected void loadData() {
        // After a successful order the form is not rebuilt; only the result panel with the saved
        // order number is shown.
        if (!mOrderSent) {
            // A logged-in user gets a prefilled form and no office spinner. A guest gets the
            // spinner, filled by the department loader, and delivery preset to position 1.
            if (App.getLoggedUser() != null) {
                snDepartment.setVisibility(View.GONE);
                new UserDataLoadTask().execute();
            } else {
                snDepartment.setVisibility(View.VISIBLE);
                getLoaderManager().initLoader(LOADER_DEPARTMENTS, null, this);
                setDeliveryTypeToPickup();
            }

            // The false argument is passed through unchanged; the same call appears in
            // RefreshShoppingCart's empty-cart check.
            mOrderItems = App.getShoppingCartManager().getItems(false);
            tvAmount.setText(CurrencyHelper.getPriceFormat().format(App.getShoppingCartManager().getTotalAmount()));

            llItems.removeAllViews();

            // Skips rendering entirely on an empty cart, so the acceptance row keeps its layout
            // state.
            if (App.getShoppingCartManager().getItemCount() > 0) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                for (int i = 0; i < mOrderItems.size(); i++) {
                    ShoppingCartItem item = mOrderItems.get(i);
                    // Any item with a hidden article hides the special-offer acceptance and
                    // pre-checks it, so checkRequiredAcceptions then depends only on cbAccept.
                    // This runs before the filter below, so even an excluded item has this effect.
                    if (item.isHideArticle()) {
                        llAcceptSelf.setVisibility(View.GONE);
                        cbAcceptSelf.setChecked(true);
                    }

                    // The same predicate selects the items SendOrderTask sends, so the list shown
                    // equals the request contents.
                    if (itemCanAddToOrder(item)) {
                        View v = inflater.inflate(R.layout.list_item_shopping_cart, null);

                        LinearLayout lItemControls = (LinearLayout) v.findViewById(R.id.lItemControls);
                        TextView tvName = (TextView) v.findViewById(R.id.tvName);
                        TextView tvCode = (TextView) v.findViewById(R.id.tvCode);
                        TextView tvManufacturer = (TextView) v.findViewById(R.id.tvManufacturer);
                        TextView tvDelivery = (TextView) v.findViewById(R.id.tvDelivery);
                        TextView tvClientPrice = (TextView) v.findViewById(R.id.tvClientPrice);
                        TextView tvSupplyPercent = (TextView) v.findViewById(R.id.tvSupplyPercent);
                        TextView tvCount = (TextView) v.findViewById(R.id.tvCount);

                        // The quantity and remove controls are hidden, making each row a read-only
                        // summary.
                        lItemControls.setVisibility(View.GONE);

                        tvName.setText(item.getName());

                        if (item.isHideArticle())
                            tvCode.setText("****");
                        else tvCode.setText(item.getCode());

                        tvManufacturer.setText(item.getManufacturer());

                        // A range with equal ends collapses to one value, for example "3-3" shows
                        // as "3 дн.", while "2-4" stays "2-4 дн.". A value without a dash is shown
                        // as is.
                        String[] delivery = item.getDeliveryTime().split("-");
                        if (delivery.length > 1) {
                            if (delivery[0].trim().equals(delivery[1].trim())) {
                                tvDelivery.setText(delivery[0] + " дн.");
                            } else {
                                tvDelivery.setText(item.getDeliveryTime() + " дн.");
                            }
                        } else {
                            tvDelivery.setText(item.getDeliveryTime() + " дн.");
                        }
                        tvClientPrice.setText(CurrencyHelper.getPriceFormat().format(item.getPrice()) + "/1шт.");

                        // For a non-stock item a positive percent is cast to int, for example 87.9
                        // becomes "87%", and zero or less shows nothing. A stock item shows an
                        // in-stock label instead of a percent.
                        if (item.getIsOTBStock() == 0) {
                            if (item.getSupplyPercent() > 0) {
                                tvSupplyPercent.setText(String.valueOf((int) item.getSupplyPercent()) + "%");
                            } else {
                                tvSupplyPercent.setText("");
                            }
                        } else {
                            tvSupplyPercent.setText("В наличии");
                        }

                        tvCount.setText(String.valueOf(item.getCount()));

                        llItems.addView(v, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        ));

                        // A divider follows every rendered item whose index is not the last in
                        // mOrderItems. Its height is 1dp converted to pixels, e.g. 2 px at density
                        // 2.0.
                        if (i < mOrderItems.size() - 1) {
                            View vDivider = new View(getActivity());
                            vDivider.setBackgroundColor(getResources().getColor(R.color.divider));
                            llItems.addView(vDivider, new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                                            getActivity().getResources().getDisplayMetrics())

                            ));
                        }
                    }
                }
            }

            // An empty or one-character phone is reset to the "+7" prefix, for example after a
            // profile with no phone was loaded.
            if (etPhone.getText().length() <= 1) {
                etPhone.setText("+7");
            }
        } else {
            showOrderSent();
        }

    }

    /**
     * Returns false when any check fails and shows an error on every failing field. Focus and
     * scroll go only to the first one, in the order name, phone, e-mail, address, tracked by the
     * focused flag.
     */
    private boolean checkFields() {
        boolean focused = false;
        boolean fieldsCorrect = true;

        // Clears errors left by the previous attempt so that only current failures are shown.
        etName.setError(null);
        etPhone.setError(null);
        etDeliveryAddress.setError(null);

        if (etName.getText().toString().trim().length() == 0) {
            etName.setError("Введите имя");
            etName.requestFocus();
            // Scrolls the form so the field's bottom edge, measured in the ScrollView's content,
            // comes into view.
            svForm.scrollTo(0, etName.getBottom());
            focused = true;
            fieldsCorrect = false;
        }
        if (etPhone.getText().toString().trim().length() == 0) {
            etPhone.setError("Введите номер телефона");

            if (!focused) {
                etPhone.requestFocus();
                svForm.scrollTo(0, etPhone.getBottom());
                focused = true;
            }

            fieldsCorrect = false;
        } else if (!ValidationHelper.validatePhone(etPhone.getText().toString())) {
            etPhone.setError("Номер телефона введен неверно");

            if (!focused) {
                etPhone.requestFocus();
                svForm.scrollTo(0, etPhone.getBottom());
                focused = true;
            }

            fieldsCorrect = false;
        }

        // E-mail is needed when notifications go by e-mail. For a loaded profile this is the
        // profile flag; otherwise it is the checkbox. For example, a guest with the box unchecked
        // may leave e-mail empty.
        if ((isUserLogged && sendEmail) || (!isUserLogged && cbSendEmail.isChecked())) {
            if (etEmail.getText().toString().trim().length() == 0) {
                etEmail.setError("Введите E-mail");
                if (!focused) {
                    etEmail.requestFocus();
                    svForm.scrollTo(0, etEmail.getBottom());
                    focused = true;
                }

                fieldsCorrect = false;
            }
        }

        // The address is checked only for position 0, the one choice that enables the field.
        if (snDeliveryType.getSelectedItemPosition() == 0 && etDeliveryAddress.getText().toString().trim().length() == 0) {
            etDeliveryAddress.setError("Введите адрес доставки");
            if (!focused) {
                etDeliveryAddress.requestFocus();
                svForm.scrollTo(0, etDeliveryAddress.getBottom());
            }

            fieldsCorrect = false;
        }

        return fieldsCorrect;
    }

    private boolean checkRequiredAcceptions() {
        // Both boxes must be checked. cbAcceptSelf is pre-checked by loadData when a
        // hidden-article item is in the cart.
        return (cbAcceptSelf.isChecked() && cbAccept.isChecked());
    }

    /**
     * An item qualifies when it is marked for the order and either has a hidden article or is
     * younger than the archive age. With an archive age of 30, an item added 10 days ago qualifies
     * and one added 30 days ago does not, unless its article is hidden.
     */
    private boolean itemCanAddToOrder(ShoppingCartItem cartItem) {
        boolean isItemHideArticle = cartItem.isHideArticle();

        boolean isItemNotArchived =
                cartItem.getDaysLeftFromItemAdding() < App.getShoppingCartManager().getDaysToAchived();

        return cartItem.isInOrder() && (isItemHideArticle || isItemNotArchived);
    }

    /**
     * Replaces the form with the result panel. mOrderId must be set first, or -1 is shown.
     */
    private void showOrderSent() {
        svForm.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
        tvPageTitle.setText("ЗАКАЗ ОФОРМЛЕН");
        tvOrderNumber.setText(String.valueOf(mOrderId));
    }

    /**
     * Loads the logged-in user's profile, fills the form from it and switches notification
     * handling from the checkboxes to the profile flags.
     */
    private class UserDataLoadTask extends AsyncTask<Void, Void, UserResponse> {
        private ProgressDialog mDialog;

        public UserDataLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and blocks input until onPostExecute dismisses it.
            mDialog = ProgressDialog.show(getActivity(), "", "Подождите, идет загрузка...", true);
        }

        @Override
        protected UserResponse doInBackground(Void... params) {
            // The user is read again on the worker thread; if they logged out in between, the task
            // returns null and takes the failure branch.
            User u = App.getLoggedUser();
            if (u != null) {
                WebServiceManager wsManager = new WebServiceManager(getActivity(), u.getDepartment().getId());
                return wsManager.getUserInfo(u.getId(), u.getPassword());
            }
            return null;
        }

        @Override
        protected void onPostExecute(UserResponse response) {
            super.onPostExecute(response);

            // Dismissal is skipped once the fragment has no activity, so no detached window is
            // touched.
            if (mDialog != null && getActivity() != null) {
                mDialog.dismiss();
            }

            // Server values overwrite whatever was typed, including the delivery address, even
            // though delivery is then set to position 1.
            if (response != null) {
                etLastName.setText(response.getLastName());
                etName.setText(response.getFirstName());
                etMiddleName.setText(response.getMiddleName());
                etPhone.setText(response.getPhone1());
                etEmail.setText(response.getEmail());
                etDeliveryAddress.setText(response.getDeliveryAddress());

                // These flags, not the checkboxes, decide notifications and e-mail validation from
                // now on, because isUserLogged is set just below.
                OrderFragment.this.sendSms = response.isSmsNotify();
                OrderFragment.this.sendEmail = response.isEmailNotify();

                setDeliveryTypeToPickup();

                OrderFragment.this.isUserLogged = true;
                OrderFragment.this.llSendEmail.setVisibility(View.GONE);
                OrderFragment.this.llSendSms.setVisibility(View.GONE);
            } else {
                // On failure both notification rows become visible and isUserLogged stays false,
                // so the checkboxes decide. This overrides the SMS row hiding done in
                // initControls.
                OrderFragment.this.llSendEmail.setVisibility(View.VISIBLE);
                OrderFragment.this.llSendSms.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Submits the order. onPreExecute copies every input on the UI thread, doInBackground builds
     * the item list and calls the web service, and onPostExecute switches to the result panel or
     * shows the server error.
     */
    private class SendOrderTask extends AsyncTask<Void, Void, OrderResponse> {
        private ProgressDialog mDialog;

        private String mLastName;
        private String mName;
        private String mMiddleName;
        private String mPhone;
        private String mEmail;
        private boolean mSendSms, mSendEmail;
        private int mDeliveryType;
        private String mDeliveryAddress;
        private String mOrderComment;
        private int mDepartmentId;
        private long mUserId;

        public SendOrderTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = ProgressDialog.show(getActivity(), "", "Подождите, идет отправка заказа...", true);
            // Disabled to block a second submission while the request runs; onPostExecute
            // re-enables it in every case.
            btCreateOrder.setEnabled(false);

            // Views may only be read on the UI thread, so each value is copied into a field for
            // doInBackground.
            mLastName = etLastName.getText().toString();
            mName = etName.getText().toString();
            mMiddleName = etMiddleName.getText().toString();
            mPhone = etPhone.getText().toString();
            mEmail = etEmail.getText().toString();

            mSendSms = cbSendSms.isChecked();
            mSendEmail = cbSendEmail.isChecked();

            // Position 0 sends type 0 with the typed address. Any other position sends type 1, and
            // mDeliveryAddress stays null.
            mDeliveryType = 1;
            if (snDeliveryType.getSelectedItemPosition() == 0) {
                mDeliveryType = 0;
                mDeliveryAddress = etDeliveryAddress.getText().toString();
            }

            // The office comes from App, not from the spinner. A guest's spinner change with an
            // empty cart does not alter it.
            mDepartmentId = App.getDepartmentId();
            // Zero is sent for a guest order; a logged-in user's id replaces it.
            mUserId = 0;
            if (App.getLoggedUser() != null) {
                mUserId = App.getLoggedUser().getId();
            }

            mOrderComment = etComment.getText().toString();
        }

        @Override
        protected OrderResponse doInBackground(Void... params) {
            WebServiceManager wsManager = new WebServiceManager(getActivity(), mDepartmentId);

            OrderItemsRequest requestItems = new OrderItemsRequest();
            requestItems.setTrayItems(new ArrayList<OrderProductItem>());

            OrderProductItem productItem;
            // Uses the same filter as loadData, so only rendered items are sent. Base price and
            // supply percent are cast to int, for example 1234.9 is sent as 1234.
            for (ShoppingCartItem cartItem : mOrderItems) {
                if (itemCanAddToOrder(cartItem)) {
                    productItem = new OrderProductItem();
                    productItem.setCode(cartItem.getCode());
                    productItem.setName(cartItem.getName());
                    productItem.setManufacturer(cartItem.getManufacturer());
                    productItem.setCount(cartItem.getCount());
                    productItem.setPrice(cartItem.getPrice());
                    productItem.setProviderId(cartItem.getProviderId());
                    productItem.setDeliveryTime(cartItem.getDeliveryTime());
                    productItem.setBuyPrice((int) cartItem.getBasePrice());
                    productItem.setSupplPercent((int) cartItem.getSupplyPercent());
                    productItem.setItemHash(cartItem.getItemHash());
                    productItem.setC2PartMeta(cartItem.getC2PartMeta());
                    productItem.setMaxQuantity(cartItem.getMaxQuantity());
                    productItem.setCountMultiplicity(cartItem.getCountMultiplicity());
                    productItem.setIsOTBStock(cartItem.getIsOTBStock());
                    productItem.setC2PartInfo(cartItem.getC2PartInfo());

                    requestItems.getTrayItems().add(productItem);
                }
            }

            // The two boolean arguments come from the profile when it loaded and from the
            // checkboxes otherwise, in the order e-mail then SMS.
            return wsManager.makeOrder(requestItems, mLastName, mName, mMiddleName, mPhone,
                    mEmail, mDeliveryType, mDeliveryAddress, mOrderComment, mUserId,
                    (isUserLogged) ? sendEmail : mSendEmail, (isUserLogged) ? sendSms : mSendSms
            );
        }

        @Override
        protected void onPostExecute(OrderResponse response) {
            super.onPostExecute(response);

            // Dismissing a dialog whose window has left the window manager can throw
            // IllegalArgumentException; it is reported through ACRA instead of crashing.
            if (mDialog != null && getActivity() != null && mDialog.isShowing()) {
                try {
                    mDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    ACRA.getErrorReporter().handleException(e);
                }
            }

            // On a null response nothing else happens: the form stays, and the button allows
            // another try.
            btCreateOrder.setEnabled(true);

            if (response != null) {
                if (response.isSuccess()) {
                    // Saving the id before showOrderSent makes the panel print the real number,
                    // and storing both fields lets recreation restore the panel.
                    OrderFragment.this.mOrderSent = true;
                    OrderFragment.this.mOrderId = response.getOrderId();
                    showOrderSent();

                    // Clear ShoppingCart:
                    App.getShoppingCartManager().clear(true);
                    // Refreshes the cart list from its source after clearing it, then updates the
                    // badge again once the refresh ends.
                    new RefreshShoppingCart().execute();

                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    if (baseActivity != null) {
                        baseActivity.updateShoppingCartItemCount();
                    }

                    // The order id is read from the fragment field at click time; the second and
                    // third arguments are passed unchanged to the pay-link request.
                    btPay.setOnClickListener(v -> {
                        new GetOrderPayLinkAsync(mOrderId, 0, 6).execute();
                    });

                    // Only a logged-in user has a balance, so a guest does not get the button.
                    btPayBalance.setVisibility(App.getLoggedUser() != null ? View.VISIBLE : View.GONE);
                    // The user is read at click time. This handler assumes a logged-in user, which
                    // the visibility rule above guarantees unless they logged out meanwhile.
                    btPayBalance.setOnClickListener(v -> {
                        new OrderPayFromBalanceAsync(App.getLoggedUser().getId(),
                                App.getLoggedUser().getPassword(), mOrderId).execute();
                    });

                    // Starts visible, and this task hides the online pay button when the office
                    // has no connected merchants.
                    new CanShowPayButton().execute();

                } else {
                    // Orientation stays locked while the error is shown. Dismissing the dialog
                    // unlocks it and leaves the screen with the cart still intact.
                    App.lockScreenOrientation(getActivity());
                    new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                            .setTitle("Внимание")
                            .setMessage(getContext().getString(R.string.any_error_message) + "\n" + response.getError())
                            .setNegativeButton("Ок", null)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    App.unlockScreenOrientation(getActivity());
                                    getActivity().onBackPressed();
                                }
                            }).show();
                }
            }
        }
    }

    /**
     * Asks the server for a payment link for one order and opens it. Errors become toasts, using
     * the server's message when it sent one.
     */
    private class GetOrderPayLinkAsync extends AsyncTask<Void, Void, OrderPayLinkResponse> {

        int mSumm;
        int mOrderId;
        int mPaymentSystem;

        public GetOrderPayLinkAsync(int orderId, int summ, int paymentSystem) {
            mOrderId = orderId;
            mSumm = summ;
            mPaymentSystem = paymentSystem;
        }

        @Override
        protected void onPreExecute() {
            smProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected OrderPayLinkResponse doInBackground(Void... voids) {
            // Uses the application context and stored office, so it does not depend on the
            // fragment's activity while in the background.
            WebServiceManager wsm = new WebServiceManager(App.getContext(), App.getDepartmentId());

            // A logged-in user's request carries their id and password; a guest's request
            // identifies the order by id alone.
            if (App.getLoggedUser() != null) {
                return wsm.GetOrderPayLink(App.getLoggedUser().getId(), App.getLoggedUser().getPassword(), mOrderId, mSumm, mPaymentSystem);
            } else {
                return wsm.GetOrderPayLink(mOrderId, mSumm, mPaymentSystem);
            }
        }

        @Override
        protected void onPostExecute(OrderPayLinkResponse result) {
            // Returns before touching views or opening a tab once the fragment is detached.
            if (getActivity() == null) return;

            smProgress.setVisibility(View.GONE);

            boolean payLinkReceived = result.isSuccess();
            String errorMsg = "Произошла ошибка при выполнении запроса. Повторите попытку позже";

            if (!payLinkReceived) {
                // An empty server error keeps the generic message; a non-empty one replaces it.
                if (!result.getError().isEmpty()) {
                    errorMsg = result.getError();
                }
                Toast.makeText(App.getContext(), errorMsg, Toast.LENGTH_LONG).show();
            } else {
                String url = result.getPaymentLink();

                // A success without a link, or a failure to open it, shows the generic message as
                // a short toast.
                if (url != null) {
                    try {
                        App.openInChromeCustomTab(getContext(), url);
                    } catch (Exception exc) {
                        Toast.makeText(App.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }

                } else
                    Toast.makeText(App.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decides whether the online pay button stays visible by asking the server whether the current
     * office has connected merchants.
     */
    private class CanShowPayButton extends AsyncTask<Void, Void, Void> {

        WebServiceManager wsm;
        boolean mHasMerchants;

        public CanShowPayButton() {
            // Built in the constructor, on the thread that creates the task, which here is the UI
            // thread in SendOrderTask.onPostExecute.
            wsm = new WebServiceManager(App.getContext(), App.getDepartmentId());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // mHasMerchants starts false and is set only here from the office details.
            mHasMerchants = wsm.getDepartmentFull(App.getDepartmentId()).isHasConnectedMerchants();

            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {
            // With merchants the button is left as configured; otherwise it is hidden and its
            // listener removed, so it cannot start a pay-link request.
            if (mHasMerchants) return;
            if (btPay == null) return;
            btPay.setVisibility(View.GONE);
            btPay.setOnClickListener(null);
        }
    }

    /**
     * Pays an order from the user's balance. The button is disabled during the request, stays
     * disabled after success, and comes back with its label on failure.
     */
    private class OrderPayFromBalanceAsync extends AsyncTask<Void, Void, Void> {

        private OrderPayFromBalanceResponse response;
        private long userId;
        private String userPassword;
        private int orderId;

        public OrderPayFromBalanceAsync(long userId, String userPass, int orderId) {
            this.userId = userId;
            this.userPassword = userPass;
            this.orderId = orderId;
        }

        @Override
        protected void onPreExecute() {
            // Disabling the button blocks repeated payment requests while this one runs.
            btPayBalance.setEnabled(false);
            btPayBalance.setText("Идет процесс оплаты...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            WebServiceManager wsMgr = new WebServiceManager(App.getContext(), App.getDepartmentId());
            response = wsMgr.OrderPayFromBalance(userId, userPassword, orderId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // On success the button keeps its disabled state, shows a paid label, and the online
            // pay button is hidden because the order no longer needs it.
            if (response.isSuccess()) {
                btPayBalance.setText("Оплачено");
                btPayBalance.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.LIGHTEN);
                btPay.setVisibility(View.GONE);
            } else {
                // Restores the label and re-enables the button so the user can retry after reading
                // the server's error.
                btPayBalance.setEnabled(true);
                btPayBalance.setText("Оплатить с баланса");

                new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme_Dialog))
                        .setMessage(response.getError())
                        .setNegativeButton("Ок", null)
                        .show();
            }
        }
    }

    /**
     * Reloads the cart after an order, clears the stored tray key when the cart ends up empty, and
     * refreshes the badge count.
     */
    private class RefreshShoppingCart extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stops before creating the dialog when the activity is gone. onPostExecute then
            // skips the dismiss.
            if (getActivity() == null)
                return;

            // Not cancelable, so the user cannot close it before the refresh finishes.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Идет загрузка...");
            progressDialog.setMessage("Ожидайте");
            progressDialog.setCancelable(false);

            if (!progressDialog.isShowing())
                progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the worker thread because it may block; no views are touched here.
            App.getShoppingCartManager().UpdateItemsList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog != null)
                progressDialog.dismiss();
            // The key is removed only when the refreshed cart is empty, so remaining items keep
            // their stored tray.
            if (App.getShoppingCartManager().getItems(false).size() < 1)
                SharedPrefsHelper.ClearValue("TrayGUID");

            // The activity may be gone by now; the count is updated only when it still exists.
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity != null)
                baseActivity.updateShoppingCartItemCount();
        }
    }
}

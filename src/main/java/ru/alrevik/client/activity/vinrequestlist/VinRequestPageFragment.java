/*
 * Shows one VIN request per page and lets the user tick found items to turn them into a shopping
 * cart. loadData reads the page index, page count and date range from the arguments. It renders
 * the request at that index from an app-wide cache, or else starts a loader that fetches that
 * single request from the web service and adds it to the cache when its id is not yet there.
 * loadDataFromResponse fills the header, status colour, car data and a row per found item; each
 * row's checkbox updates running totals and ItemsIds. The add-to-cart button sends ItemsIds
 * through BuildTrayFromVinAsync, which clears the list and opens the cart on success. The copy
 * button opens the VinRequest screen prefilled from this request, and the arrows ask the hosting
 * Navigation to switch pages.
 */
package ru.alrevik.client.activity.vinrequestlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.acra.ACRA;
import org.apache.commons.lang3.StringUtils;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.ShoppingCart;
import ru.alrevik.client.activity.VinRequest;
import ru.alrevik.client.activity.base.Navigation;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.helper.CurrencyHelper;
import ru.alrevik.client.helper.UiHelper;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.dao.DepartmentDao;
import ru.alrevik.client.orm.dao.IssuePointDao;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.orm.entity.IssuePoint;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.BuildTrayFromVinResponse;
import ru.alrevik.client.ws.response.Property;
import ru.alrevik.client.ws.response.VinRequestDataItem;
import ru.alrevik.client.ws.response.VinRequestDataItemFoundedItem;
import ru.alrevik.client.ws.response.VinRequestDataResponse;

public class VinRequestPageFragment extends BaseFragment {
    /**
     * Log tag, also used by the static nested loader and task.
     */
    private static final String TAG = VinRequestPageFragment.class.getSimpleName();
    /**
     * The only id onCreateLoader accepts; any other id gets a null loader.
     */
    public static final int LOADER_ID_VIN_REQUEST = 1;

    /**
     * Argument keys read in loadData; the two date keys share their values with the loader's own
     * keys, so the same strings work in both bundles.
     */
    public static final String ARG_INDEX = "arg_index";
    public static final String ARG_COUNT = "arg_count";
    public static final String ARG_START_DATE = "arg_start_date";
    public static final String ARG_END_DATE = "arg_end_date";

    /**
     * Running totals for ticked rows: number of rows, sum of their item counts and sum of their
     * prices. Each checkbox change adjusts all three, and they feed the summary text.
     */
    public int mItemsCount;
    public double mItemsPriceTotal;
    public int mItemTotalCount;

    /**
     * Zero-based position of this page among mCount requests; it picks the cached entry or the
     * loader offset and decides which arrows show.
     */
    private int mIndex;
    private int mCount;
    /**
     * Id of the shown request, passed to the cart build; the copy button leaves the number out of
     * its title when it is -1.
     */
    private int mVinRequestId;
    /**
     * Send date, VIN and mark are filled only for archived requests and are used by the copy
     * button.
     */
    private String mSendDate;
    private String mVin;
    private String mMark;
    /**
     * Period bounds as strings; the loader parses them as dd.MM.yyyy.
     */
    private String mStartDate;
    private String mEndDate;

    /**
     * The items ticked on this page, sent with this page's request; entries are "<item id>:1"
     * strings, and it is emptied after a cart build finishes.
     */
    public List<String> ItemsIds = new ArrayList<>();

    /**
     * Filled by the generated binder when initControls calls ButterKnife.bind.
     */
    @Bind(R.id.llForm)
    LinearLayout llForm;

    @Bind(R.id.flProgress)
    FrameLayout flProgress;


    @Bind(R.id.llFoundedItems)
    LinearLayout llFoundedItems;

    @Bind(R.id.llNoItems)
    LinearLayout llNoItems;

    @Bind(R.id.ivPageBack)
    ImageView ivPageBack;

    @Bind(R.id.ivPageNext)
    ImageView ivPageNext;

    @Bind(R.id.tvTitle)
    TextView tvTitle;

    @Bind(R.id.tvStatus)
    TextView tvStatus;

    @Bind(R.id.tvAuto)
    TextView tvAuto;

    @Bind(R.id.tvRequestedDetails)
    TextView tvRequestedDetails;

    @Bind(R.id.tvArchiveInfo)
    TextView tvArchiveInfo;

    @Bind(R.id.llItems)
    LinearLayout llItems;

    @Bind(R.id.tvVinRequestComment)
    TextView tvVinRequestComment;

    @Bind(R.id.tvManagerName)
    TextView tvManagerName;

    @Bind(R.id.btAddToCart)
    Button btAddToCart;

    @Bind(R.id.btCopyVin)
    Button btCopyVin;

    @Bind(R.id.tvCopyVinHint)
    TextView tvCopyVinHint;

    @Bind(R.id.tvIssuePoint)
    TextView tvIssuePoint;

    /**
     * Static formatters shared by every instance. The full date goes into the title and mSendDate;
     * the day-and-month-name form goes into the archive notice.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
    private static final SimpleDateFormat DATE_FORMAT_SHORT = new SimpleDateFormat("dd MMMM");

    /**
     * Only the page index is kept across recreation; the other state comes back from the arguments
     * and the cache.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mIndex", mIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            // Falls back to 0 when the key is absent. loadData later overwrites mIndex from the
            // arguments whenever arguments exist.
            mIndex = savedInstanceState.getInt("mIndex", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is not attached to container.
        return inflater.inflate(R.layout.page_vin_request, null);
    }

    @Override
    protected void initControls(View view) {
        // Must run before the listeners below, which use the bound fields.
        ButterKnife.bind(this, view);
        // The back arrow asks the host to show the previous page, then moves mIndex down. When the
        // fragment is detached, getActivity is null and the click does nothing.
        ivPageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation activity = (Navigation) getActivity();
                if (activity != null) {
                    activity.navigate(mIndex - 1);
                    mIndex--;
                }
            }
        });
        // Mirror of the back arrow: navigates to mIndex + 1 and then increments mIndex.
        ivPageNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation activity = (Navigation) getActivity();
                if (activity != null) {
                    activity.navigate(mIndex +1);
                    mIndex++;
                }
            }
        });

        // Three cases: with nothing ticked, a dialog asks for a selection and nothing is sent.
        // With a non-empty cart, a confirm dialog warns that the cart will be replaced and builds
        // only on the positive button. Otherwise it builds at once. Screen orientation is locked
        // while a dialog shows and unlocked in each dialog's dismiss listener.
        btAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ItemsIds.isEmpty()) {
                    App.lockScreenOrientation(getActivity());
                    new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                            .setMessage("Для добавления в корзину сначала выберите хотя бы один товар!")
                            .setNegativeButton("Ок", null)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    App.unlockScreenOrientation(getActivity());
                                }
                            })
                            .show();
                    return;
                }
                if(App.getShoppingCartManager().hasItems()) {
                    App.lockScreenOrientation(getActivity());
                    new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                            .setMessage("Обратите внимание - Ваша текущая корзина будет очищена, и заменена на товары, выбранные Вами на этой странице.")
                            .setPositiveButton("Заменить корзину", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The task receives the fragment's own ItemsIds list, not a
                                    // copy, and clears it after a successful build.
                                    new BuildTrayFromVinAsync(getActivity(), mVinRequestId, ItemsIds).execute();
                                }
                            })
                            .setNegativeButton("Отмена", null)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    App.unlockScreenOrientation(getActivity());
                                }
                            })
                            .show();
                    return;
                }
                new BuildTrayFromVinAsync(getActivity(), mVinRequestId, ItemsIds).execute();
            }
        });

        // Opens the VIN request form prefilled for a repeat. The title carries the request number
        // unless the id is -1, followed by the send date, and a fixed suffix is appended. For
        // example, id 42 yields a title with "№42" before the date.
        btCopyVin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                String title = "";
                if(mVinRequestId  == -1) {
                    title = String.format("Повтор запроса от %s ", mSendDate);
                }else {
                    title = String.format("Повтор запроса №%d от %s ", mVinRequestId, mSendDate);
                }

                // Extra values passed unchanged to VinRequest; they are read there under these
                // keys.
                bundle.putInt("back_redirect_page", 3);

                bundle.putString("copy_items", title + "для обновления цен");
                bundle.putString("copy_vin", mVin);
                bundle.putString("copy_mark", mMark);
                ActivityHelper.startActivity(getActivity(), VinRequest.class, false, bundle);
            }
        });
    }


    @Override
    protected void loadData() {
        // Form and item list stay hidden behind the progress frame until loadDataFromResponse
        // succeeds.
        llForm.setVisibility(View.GONE);
        llFoundedItems.setVisibility(View.GONE);
        flProgress.setVisibility(View.VISIBLE);
        Bundle bundle = getArguments();
        // Without arguments nothing is loaded, and the progress frame remains visible.
        if(bundle != null)
        {
            mIndex = bundle.getInt(ARG_INDEX, 0);
            mCount = bundle.getInt(ARG_COUNT, 0);
            mStartDate = bundle.getString(ARG_START_DATE);
            mEndDate = bundle.getString(ARG_END_DATE);
            // Cache hit when the index falls inside the cached list. For example, with three
            // cached responses, index 2 renders from the cache, while index 3 starts the loader
            // with offset 3.
            if(mIndex < App.getVinRequestCacheManager().getVinRequests().size()) {
                loadDataFromResponse(App.getVinRequestCacheManager().getVinRequests().get(mIndex));
            }else {
                Bundle bundle2 = new Bundle();
                bundle2.putInt("offset", mIndex);
                bundle2.putString("arg_start_date", mStartDate);
                bundle2.putString("arg_end_date", mEndDate);
                // initLoader reuses a loader that already exists under this id and redelivers its
                // result, instead of starting a new one.
                getLoaderManager().initLoader(VinRequestPageFragment.LOADER_ID_VIN_REQUEST, bundle2, new VinRequestCallback());
            }

        }

    }

    private void loadDataFromResponse(VinRequestDataResponse response)
    {
        // Rendering needs a non-null, successful response with at least one item; any other
        // response shows the no-requests dialog, whose button leaves the screen.
        if (response != null && response.getItems() != null && response.isSuccess() && response.getItems().size() > 0) {
            llForm.setVisibility(View.VISIBLE);
            flProgress.setVisibility(View.GONE);


            // Only the first item is shown; the loader asks for one request per call.
            VinRequestDataItem item = response.getItems().get(0);
            // Takes the VIN from the first car-data property and the mark from the second, so
            // archived items need at least two properties in that order.
            if(item.getItemsArchive()) {
                mSendDate = DATE_FORMAT.format(item.getSendDate());
                mVin = item.getCarData().get(0).getValue();
                mMark = item.getCarData().get(1).getValue();
            }

            // The issue-point line shows only when the department has issue points. It prefers the
            // issue point found for -1 and the department id, and otherwise uses the department's
            // address. Lookup errors are sent to ACRA.
            tvIssuePoint.setVisibility(App.isDepartmentHasIssuePoints() ? View.VISIBLE : View.GONE);
            if(App.isDepartmentHasIssuePoints()) {

                IssuePoint issuePoint = null;
                Department department = null;
                try {
                    IssuePointDao issuePointDao = OrmHelper.getInstance().getIssuePointDao();
                    DepartmentDao departmentDao = OrmHelper.getInstance().getDepartmentDao();
                    issuePoint = issuePointDao.getIssuePoint(-1, App.getDepartmentId());
                    department = departmentDao.getDepartmentById(App.getDepartmentId());
                }catch (Exception e) { ACRA.getErrorReporter().handleException(e); }
                tvIssuePoint.setText(issuePoint != null ? String.format("Пункт выдачи: %s", issuePoint.getAddress()) : String.format("Пункт выдачи: %s", department.getAddress()));

            }
            mVinRequestId = item.getId();

            DATE_FORMAT.setLenient(false);
            // The send date is added to the title only when it is not later than the current time;
            // a future date shows the number alone.
            if (item.getSendDate().compareTo(Calendar.getInstance().getTime()) <= 0) {
                tvTitle.setText("№ " + item.getId() + " от " + DATE_FORMAT.format(item.getSendDate()));
            } else {
                tvTitle.setText("№ " + item.getId());
            }
            // With mCount 5, page 0 hides the back arrow and page 4 hides the next arrow; pages in
            // between show both.
            if(mIndex > 0) {
                ivPageBack.setVisibility(View.VISIBLE);
            }else {
                ivPageBack.setVisibility(View.GONE);
            }
            if(mIndex < mCount - 1) {
                ivPageNext.setVisibility(View.VISIBLE);
            }else {
                ivPageNext.setVisibility(View.GONE);
            }
            tvStatus.setText(item.getStatusName());
            // Colours are picked by exact status name; any other name keeps the layout's text
            // colour.
            if (item.getStatusName().equals("Не обработан")) {
                tvStatus.setTextColor(getResources().getColor(R.color.dark_blue));
            }
            if (item.getStatusName().equals("Отклонен")) {
                tvStatus.setTextColor(Color.RED);
            }
            if (item.getStatusName().equals("Обработан") || item.getStatusName().equals("Заказан")) {
                tvStatus.setTextColor(getResources().getColor(R.color.dark_green));
            }

            // Each property becomes a bold name, a colon and the value, followed by a line break
            // tag. Two properties A=x and B=y give "<b>A</b>: x<br/><b>B</b>: y" after the
            // trailing tag is removed. Empty or null car data leaves an empty string.
            StringBuilder carData = new StringBuilder();
            if (item.getCarData() != null && !item.getCarData().isEmpty()) {
                for (Property property : item.getCarData()) {
                    carData.append("<b>");
                    carData.append(property.getName());
                    carData.append("</b>");
                    carData.append(": ");
                    carData.append(property.getValue());
                    carData.append("<br/>");
                }
                // drop the trailing "<br/>"
                carData.delete(carData.length() - 5, carData.length());
            }
            tvAuto.setText(Html.fromHtml(carData.toString()));

            // Requested details arrive as HTML and are rendered as such.
            tvRequestedDetails.setText(Html.fromHtml(item.getRequestedDetails()));

            tvManagerName.setText("Менеджер: " + item.getManagerName());



            // With found items, the archive notice is shown and the item list is rebuilt.
            // removeAllViews keeps a repeated render from adding the rows twice.
            if (item.getFoundedItems().size() > 0) {


                String infoPattern = getActivity().getResources().getString(R.string.activity_vin_archived_data_info);
                tvArchiveInfo.setText(String.format(infoPattern, DATE_FORMAT_SHORT.format(item.getArchiveDate())));
                llFoundedItems.setVisibility(View.VISIBLE);
                llNoItems.setVisibility(View.GONE);
                llItems.removeAllViews();
                LayoutInflater inflater = getActivity().getLayoutInflater();
                for (int i = 0; i < item.getFoundedItems().size(); i++) {
                    VinRequestDataItemFoundedItem foundedItem = item.getFoundedItems().get(i);
                    // One inflated row per found item, with a one-dp divider between rows but not
                    // after the last. Three items give three rows and two dividers.
                    View itemView = inflater.inflate(R.layout.list_item_vin_request_founded_item, null);
                    TextView tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                    TextView tvCount = (TextView) itemView.findViewById(R.id.tvCount);
                    TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
                    TextView tvManufacturer = (TextView) itemView.findViewById(R.id.tvManufacturer);
                    TextView tvDeliveryPeriod = (TextView) itemView.findViewById(R.id.tvDeliveryPeriod);
                    TextView tvSupplyPercent = (TextView) itemView.findViewById(R.id.tvSupplyPercent);
                    LinearLayout llSupplyPercent = (LinearLayout) itemView.findViewById(R.id.layoutSupplyPercent);
                    CheckBox cbSelected = (CheckBox) itemView.findViewById(R.id.cbSelected);


                    // The price is labelled per single piece; the item count is shown separately
                    // in tvCount.
                    tvPrice.setText(CurrencyHelper.getPriceFormat().format(foundedItem.getPrice()) + "/" + "1" + "шт.");
                    tvCount.setText(String.valueOf(foundedItem.getItemCount()));
                    tvName.setText(foundedItem.getDetailName());
                    tvManufacturer.setText(foundedItem.getManufacturer());
                    tvDeliveryPeriod.setText(foundedItem.getDeliveryInDays());
                    // The supply-percent block appears only for a positive percentage.
                    llSupplyPercent.setVisibility(foundedItem.getSupplyPercent() > 0 ? View.VISIBLE : View.GONE);
                    if (foundedItem.getSupplyPercent() > 0)
                        tvSupplyPercent.setText(String.valueOf(foundedItem.getSupplyPercent()) + "%");
                    llItems.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    if (i < item.getFoundedItems().size() - 1) {
                        View separator = new View(getActivity());
                        separator.setBackgroundColor(getResources().getColor(R.color.divider));
                        llItems.addView(separator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getActivity().getResources().getDisplayMetrics())));
                    }

                    // The comment resets to its default text. The copy hint and copy button show
                    // only for archived requests; these values depend on the request, not the row.
                    tvVinRequestComment.setText(getActivity().getResources().getText(R.string.activity_vin_request_comment));
                    tvCopyVinHint.setText(item.getItemsArchive() ? getActivity().getResources().getText(R.string.activity_vin_request_archived) : "");
                    UiHelper.ToggleView(btCopyVin, item.getItemsArchive());


                    // Ticking adds the entry "<id>:1" to ItemsIds. For example, id 17 with item
                    // count 4 adds "17:1" to the list, 4 to mItemTotalCount, and the unit price
                    // once to mItemsPriceTotal. Unticking removes one equal entry and subtracts
                    // the same amounts.
                    cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // entry format "<item id>:<quantity>"
                            String result = String.valueOf(foundedItem.getId()) + ":" + "1";
                            if (isChecked) {
                                // Count, total quantity and sum change symmetrically on check and
                                // uncheck.
                                mItemsCount++;
                                mItemTotalCount += foundedItem.getItemCount();
                                mItemsPriceTotal += foundedItem.getPrice();
                                ItemsIds.add(result);
                            } else {
                                mItemsCount--;
                                mItemTotalCount -= foundedItem.getItemCount();
                                mItemsPriceTotal -= foundedItem.getPrice();
                                ItemsIds.remove(result);
                            }
                            // While anything is ticked, the comment shows the count, total
                            // quantity and formatted sum; at zero it returns to the default text.
                            tvVinRequestComment.setText(mItemsCount > 0
                                    ? String.format("Выбрано %d наименований, общее количество %d, на сумму %s ", mItemsCount, mItemTotalCount, CurrencyHelper.getPriceFormat().format(mItemsPriceTotal))
                                    : getActivity().getResources().getText(R.string.activity_vin_request_comment));
                        }
                    });

                }
            } else {
                llFoundedItems.setVisibility(View.GONE);
                // No found items: the no-items panel stays hidden for status code 3 and shows for
                // every other code.
                llNoItems.setVisibility(item.getStatusCode() == 3 ?  View.GONE : View.VISIBLE);
            }
        } else {

            // Failure branch, taken for a null, unsuccessful or empty response.
            App.lockScreenOrientation(getActivity());
            new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                    .setMessage("Запросы отсутствуют")
                    .setPositiveButton("Закрыть", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Closing the dialog leaves this screen through the activity's back
                            // handling.
                            getActivity().onBackPressed();
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    App.unlockScreenOrientation(getActivity());
                }
            })
                    .show();
        }
    }

    /*
    Загрузчик
     */
    private static class VinRequestAsyncLoader extends AsyncTaskLoader<VinRequestDataResponse> {

        /**
         * Keys match the bundle that loadData builds for initLoader.
         */
        public static final String ARG_OFFSET = "offset";
        public static final String ARG_START_DATE = "arg_start_date";
        public static final String ARG_END_DATE = "arg_end_date";

        private int mOffset;
        private Context mContext;
        private String mStartDate;
        private String mEndDate;

        /**
         * Missing args leave offset 0 and both dates null.
         */
        public VinRequestAsyncLoader(Context context, Bundle args) {
            super(context);
            // Keeps the application context, so the loader holds no reference to the activity.
            mContext = context.getApplicationContext();
            if (args != null) {
                mOffset = args.getInt(ARG_OFFSET, 0);
                mStartDate = args.getString(ARG_START_DATE);
                mEndDate = args.getString(ARG_END_DATE);
            }
        }

        @Override
        public VinRequestDataResponse loadInBackground() {
            // Fetches one request at mOffset within the period for the logged-in user. A parse
            // failure or service error is logged and yields null, which loadDataFromResponse
            // treats as no data.
            WebServiceManager api = new WebServiceManager(mContext, App.getDepartmentId());
            VinRequestDataResponse response = null;
            try {
                // A local formatter is used on the background thread; dates must be dd.MM.yyyy,
                // and null dates throw into the catch.
                SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
                Date startDate = format.parse(mStartDate);
                Date endDate = format.parse(mEndDate);
                response = api.getVinRequestsByPeriod(App.getLoggedUser().getId(), App.getLoggedUser().getPassword(), startDate, endDate, mOffset, 1);
            } catch (Exception e) {
                Log.e(TAG, "Ошибка получения vin-запроса для списка vin-запросов", e);
            }
            return response;
        }

        @Override
        protected void onStartLoading() {
            // Every start forces a fresh request; the loader keeps no delivered result of its own.
            forceLoad();
        }

    }

    /*
    Callback для загрузчика
     */
    private class VinRequestCallback implements LoaderManager.LoaderCallbacks<VinRequestDataResponse> {

        @Override
        public Loader<VinRequestDataResponse> onCreateLoader(int id, Bundle args) {
            // Any other id returns null, which LoaderManager does not accept.
            if (id == VinRequestPageFragment.LOADER_ID_VIN_REQUEST) {
                return new VinRequestAsyncLoader(getActivity(), args);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<VinRequestDataResponse> loader, VinRequestDataResponse response) {
            // Adds the response to the cache only if no cached entry has the same first-item id. A
            // comparison that throws is reported to ACRA and counts as no match for that entry.
            boolean found = false;
            if(!App.getVinRequestCacheManager().getVinRequests().isEmpty()) {
                for (VinRequestDataResponse item : App.getVinRequestCacheManager().getVinRequests()) {
                    try {
                        if (item.getItems().get(0).getId() == response.getItems().get(0).getId()) {
                            found = true;
                            break;
                        }
                    } catch (Exception e) {
                        ACRA.getErrorReporter().handleException(e);

                    }
                }
            }
            if(!found) {
                // Appended at the end of the cache, then rendered whether or not it was new.
                App.getVinRequestCacheManager().getVinRequests().add(response);
            }
            loadDataFromResponse(response);
        }

        /**
         * The fragment keeps no reference to loader data, so there is nothing to release.
         */
        @Override
        public void onLoaderReset(Loader<VinRequestDataResponse> loader) {

        }
    }


    /**
     * Static so that it holds no implicit fragment reference. It sends the ticked items and
     * request id to the server to build the cart from this VIN request.
     */
    private static class BuildTrayFromVinAsync extends AsyncTask<Void, Void, Void> {

        private Activity parentActivity;
        private int responseId;
        private List<String> itemsIds;
        private BuildTrayFromVinResponse response;

        /**
         * itemsIds is the caller's list itself, so clearing it here also empties the fragment's
         * selection.
         */
        public BuildTrayFromVinAsync(Activity parentActivity, int responseId, List<String> itemsIds) {
            this.parentActivity = parentActivity;
            this.responseId = responseId;
            this.itemsIds = itemsIds;
        }

        @Override
        protected Void doInBackground(Void... params) {
            WebServiceManager web = new WebServiceManager(parentActivity, App.getDepartmentId());
            try {
                // Entries are joined with commas, for example ["17:1","23:1"] gives "17:1,23:1".
                String itemsIdsEx = StringUtils.join(itemsIds, ',');
                // Any exception leaves response null, and onPostExecute then shows the failure
                // toast.
                response = web.BuildTrayFromVin(App.getLoggedUser().getId(), App.getLoggedUser().getPassword(), responseId, itemsIdsEx);
            } catch (Exception e) {
                Log.e(TAG, "Ошибка получения vin-запроса для списка vin-запросов", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The selection is cleared and the cart opened only when the server call succeeded.
            if (response == null || !response.isSuccess()) {
                Toast.makeText(parentActivity, "Не удалось добавить товары в корзину", Toast.LENGTH_LONG).show();
                return;
            }
            // Runs on the main thread after a successful build: the selection is emptied before
            // the cart screen opens.
            itemsIds.clear();
            ActivityHelper.startActivity(parentActivity, ShoppingCart.class, true);
        }
    }
}

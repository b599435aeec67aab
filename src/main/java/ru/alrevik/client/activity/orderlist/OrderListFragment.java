/*
 * Shows a pager of order pages for a date range, with two date fields that open pickers to change
 * the range. The range starts from fragment arguments or saved state as dd.MM.yyyy strings. A
 * background loader asks the web service how many orders fall in that range. When the count
 * arrives, the pager gets an adapter with that many pages, or the empty view is shown. loadData
 * attaches to any existing loader, while a date change clears the order cache and restarts the
 * loader with the new range.
 */
package ru.alrevik.client.activity.orderlist;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.base.Navigation;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.ws.WebServiceManager;

public class OrderListFragment extends BaseFragment implements Navigation, LoaderManager.LoaderCallbacks<Integer> {

    /**
     * The same id is used by initLoader and restartLoader, so a reload replaces the one loader
     * rather than adding a second.
     */
    public static final int LOADER_ID_ORDER_COUNT = 1;

    private final static String TAG = "OrderListFragment";
    @Bind(R.id.pager)
    ViewPager mPager;
    @Bind(R.id.etStartDate)
    EditText etStartDate;
    @Bind(R.id.etEndDate)
    EditText etEndDate;
    @Bind(R.id.flProgress)
    FrameLayout flProgress;
    @Bind(R.id.flEmpty)
    FrameLayout flEmpty;
    private OrderPagerAdapter mAdapter;
    /**
     * Page to select once an adapter is set; saved with the state, set by navigate and reset to 0
     * on every date change.
     */
    private int mPageIndex = 0;
    /**
     * Range bounds kept as dd.MM.yyyy text, the same strings the date fields show and the loader
     * parses; arguments lacking a key leave null here, and the loader then returns 0.
     */
    private String mStartDate = "";
    private String mEndDate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mStartDate = getArguments().getString("start_date");
            mEndDate = getArguments().getString("end_date");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reading the pager captures swipes as well, since only navigate and date changes write
        // mPageIndex directly.
        mPageIndex = mPager.getCurrentItem();
        outState.putInt("mPageIndex", mPageIndex);
        outState.putString("mStartDate", mStartDate);
        outState.putString("mEndDate", mEndDate);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);

        if (savedState != null) {
            // A missing page key falls back to 0, while the dates are taken as stored.
            mPageIndex = savedState.getInt("mPageIndex", 0);
            mStartDate = savedState.getString("mStartDate");
            mEndDate = savedState.getString("mEndDate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, null);
    }

    @Override
    protected void initControls(View v) {
        // Every view field stays null until this binding runs, so no other member may touch them
        // before it.
        ButterKnife.bind(this, v);

        // On ACTION_DOWN the field's current text presets the picker. Returning true for every
        // event consumes the touch, so the EditText never handles it itself (no focus, cursor or
        // keyboard from the touch).
        etStartDate.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        Calendar selectedCalendar = Calendar.getInstance();
                        Date startDate = (new SimpleDateFormat("dd.MM.yyyy")).parse(etStartDate.getText().toString());
                        selectedCalendar.setTime(startDate);

                        DatePickerDialog obj_ad = new DatePickerDialog(getActivity(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @SuppressLint("SimpleDateFormat")
                                    @Override
                                    public void onDateSet(DatePicker datepicker, int year, int month, int day) {
                                        // Calendar.getInstance starts from now, so only year,
                                        // month and day are replaced. The picker's month is
                                        // zero-based like Calendar.MONTH and passes through
                                        // unchanged.
                                        Calendar cal = Calendar.getInstance();
                                        cal.set(Calendar.YEAR, year);
                                        cal.set(Calendar.MONTH, month);
                                        cal.set(Calendar.DAY_OF_MONTH, day);
                                        // The app-level filter date is set alongside mStartDate;
                                        // the string is what reloadOrders hands to the loader.
                                        App.setOrderFilterStartDate(cal.getTime());
                                        mStartDate = new SimpleDateFormat("dd.MM.yyyy").format(cal.getTime());
                                        etStartDate.setText(mStartDate);
                                        // A new range can have a different page count, so the
                                        // pager restarts from the first page.
                                        mPageIndex = 0;
                                        reloadOrders();
                                    }
                                },
                                selectedCalendar.get(Calendar.YEAR),
                                selectedCalendar.get(Calendar.MONTH),
                                selectedCalendar.get(Calendar.DATE));
                        App.lockScreenOrientation(getActivity());
                        obj_ad.show();
                        // The dialog's buttons exist only once show has built it, so the
                        // recoloring must come after show.
                        obj_ad.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                        obj_ad.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);

                    } catch (ParseException e) {
                        // unparsable date in the field: no picker is shown
                    }
                }
                return true;
            }
        });
        // Same flow as the start field, but the chosen date goes to mEndDate and the end filter.
        etEndDate.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        Calendar selectedCalendar = Calendar.getInstance();
                        Date endDate = (new SimpleDateFormat("dd.MM.yyyy")).parse(etEndDate.getText().toString());
                        selectedCalendar.setTime(endDate);

                        DatePickerDialog obj_ad = new DatePickerDialog(getActivity(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @SuppressLint("SimpleDateFormat")
                                    @Override
                                    public void onDateSet(DatePicker datepicker, int year, int month, int day) {
                                        Calendar cal = Calendar.getInstance();
                                        cal.set(Calendar.YEAR, year);
                                        cal.set(Calendar.MONTH, month);
                                        cal.set(Calendar.DAY_OF_MONTH, day);
                                        App.setOrderFilterEndDate(cal.getTime());
                                        mEndDate = new SimpleDateFormat("dd.MM.yyyy").format(cal.getTime());
                                        etEndDate.setText(mEndDate);
                                        mPageIndex = 0;
                                        reloadOrders();
                                    }
                                },
                                selectedCalendar.get(Calendar.YEAR),
                                selectedCalendar.get(Calendar.MONTH),
                                selectedCalendar.get(Calendar.DATE));
                        App.lockScreenOrientation(getActivity());
                        obj_ad.show();
                        obj_ad.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                        obj_ad.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);

                    } catch (ParseException e) {
                        // unparsable date in the field: no picker is shown
                    }
                }
                return true;
            }
        });
    }

    private void reloadOrders() {
        // Emptied so no orders held from the previous range remain when the pages are rebuilt.
        App.getOrderCacheManager().getOrders().clear();
        mPager.setVisibility(View.GONE);
        // Dropping the adapter detaches the old pages; a new adapter is set only when the count
        // arrives in onLoadFinished.
        mPager.setAdapter(null);
        flProgress.setVisibility(View.VISIBLE);
        flEmpty.setVisibility(View.GONE);

        Bundle bundle = new Bundle();
        bundle.putString(OrderCountLoader.ARG_START_DATE, mStartDate);
        bundle.putString(OrderCountLoader.ARG_END_DATE, mEndDate);
        // restartLoader discards any loader with this id and starts one with the new bundle;
        // initLoader would keep the old loader and ignore the new dates.
        getLoaderManager().restartLoader(LOADER_ID_ORDER_COUNT, bundle, this);
    }


    @Override
    protected void loadData() {
        // The fields show the current range strings; a null string leaves a field empty.
        etStartDate.setText(mStartDate);
        etEndDate.setText(mEndDate);
        mPager.setVisibility(View.GONE);
        flProgress.setVisibility(View.VISIBLE);
        flEmpty.setVisibility(View.GONE);

        Bundle bundle = new Bundle();
        bundle.putString(OrderCountLoader.ARG_START_DATE, mStartDate);
        bundle.putString(OrderCountLoader.ARG_END_DATE, mEndDate);
        // initLoader reuses an existing loader with this id and then ignores this bundle; only
        // when none exists is a new one created with these dates.
        getLoaderManager().initLoader(LOADER_ID_ORDER_COUNT, bundle, this);
    }

    @Override
    public void navigate(int pageIndex) {
        // Setting both the pager and the index means a later state save or count reload returns to
        // this page.
        mPager.setCurrentItem(pageIndex);
        mPageIndex = pageIndex;
    }

    @NonNull
    @Override
    public Loader<Integer> onCreateLoader(int id, Bundle args) {
        // args is the bundle built in loadData or reloadOrders.
        return new OrderCountLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Integer> loader, Integer count) {
        // With a count of 3 the pager gets three pages and shows mPageIndex. A count of 0,
        // including the 0 returned after a failed load, shows the empty view and leaves the pager
        // hidden.
        flProgress.setVisibility(View.GONE);
        if (count > 0) {
            mPager.setVisibility(View.VISIBLE);
            mAdapter = new OrderPagerAdapter(getChildFragmentManager(), count, mStartDate, mEndDate);
            mPager.setAdapter(mAdapter);
            // ViewPager clamps an index beyond the new page count to the last page.
            mPager.setCurrentItem(mPageIndex);
        } else {
            flEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Integer> loader) {

    }

    /**
     * Being static, the loader keeps no reference to the fragment and carries only the two date
     * strings from its bundle.
     */
    private static class OrderCountLoader extends AsyncTaskLoader<Integer> {
        public static final String ARG_START_DATE = "arg_start_date";
        public static final String ARG_END_DATE = "arg_end_date";

        private String mStartDate;
        private String mEndDate;

        /**
         * A null bundle leaves both dates null, so the load in the background returns 0.
         */
        public OrderCountLoader(Context context, Bundle args) {
            super(context);

            if (args != null) {
                mStartDate = args.getString(ARG_START_DATE);
                mEndDate = args.getString(ARG_END_DATE);
            }
        }

        @Nullable
        @Override
        public Integer loadInBackground() {
            WebServiceManager webServiceManager = new WebServiceManager(getContext(), App.getDepartmentId());

            // ret starts at 0, so an unparsable or null date, or an exception from the web service
            // inside the try, yields 0 rather than an error.
            int ret = 0;
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
                Date startDateFormated = formatter.parse(mStartDate);
                Date endDateFormated = formatter.parse(mEndDate);
                // The logged-in user's id and password go with the parsed range on each request.
                ret = webServiceManager.getNumberOfOrdersByPeriod(App.getLoggedUser().getId(), App.getLoggedUser().getPassword(), startDateFormated, endDateFormated);
            } catch (Exception e) {
                Log.e(TAG, "Ошибка получения количества заказов за период", e);
            }

            return ret;
        }

        @Override
        protected void onStartLoading() {
            // Calling forceLoad on every start means each start performs a fresh web request
            // instead of reusing an earlier result.
            forceLoad();
        }
    }
}

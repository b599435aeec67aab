/*
 * Shows the result of one part search, either by code or by name, with an elapsed-time counter
 * running until results appear. Arguments read in onCreate choose the keyword, search type and
 * output type. loadData then either reuses a response cached in the app-wide search params manager
 * or starts a background loader that calls the evaluate web service. The loader callback puts the
 * response into that cache before displaySearchResults renders it. Code results (type 0) become
 * one ViewPager page per manufacturer, with an original/analog filter. Name results (type 1) fill
 * a list whose rows open a new code search.
 */
package ru.alrevik.client.activity.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.example.android.swipedismiss.SwipeDismissTouchListener;
import com.google.gson.Gson;
import com.viewpagerindicator.TitlePageIndicator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ru.alrevik.client.App;
import ru.alrevik.client.BusProvider;
import ru.alrevik.client.Device;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Search;
import ru.alrevik.client.activity.main.SearchParams;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.EvaluateCarDetail;
import ru.alrevik.client.ws.response.EvaluateDetailCommonInfo;
import ru.alrevik.client.ws.response.EvaluateResponse;
import ru.alrevik.client.ws.response.EvaluateTextSearchDataItem;

public class SearchFragment extends BaseFragment {

    private static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * The two ids keep the search loader and the save-params loader apart inside the same
     * LoaderManager.
     */
    public static final int LOADER_ID_SEARCH = 1;
    public static final int LOADER_ID_SAVE_SEARCH_PARAMS = 2;

    @Bind(R.id.llButtons)
    LinearLayout llButtons;
    @Bind(R.id.btOriginal)
    Button btOriginal;
    @Bind(R.id.btAnalog)
    Button btAnalog;
    @Bind(R.id.pb)
    LinearLayout pb;
    @Bind(R.id.rlContentByName)
    RelativeLayout rlContentByName;
    @Bind(R.id.lvContentByName)
    ListView lvContentByName;
    @Bind(R.id.indicator)
    TitlePageIndicator mIndicator;
    @Bind(R.id.pager)
    ViewPager mPager;
    @Bind(R.id.flEmpty)
    FrameLayout flEmpty;
    @Bind(R.id.tvManagerPriceTitle)
    TextView tvManagerPriceTitle;
    @Bind(R.id.tvClientPriceTitle)
    TextView tvClientPriceTitle;
    @Bind(R.id.tvOptPriceTitle)
    TextView tvOptPriceTitle;
    @Bind(R.id.llAnalogHint)
    LinearLayout llAnalogHint;
    @Bind(R.id.llLegend)
    LinearLayout llLegend;
    @Bind(R.id.flContentByCode)
    FrameLayout flContentByCode;
    @Bind(R.id.tvTimer)
    TextView tvTimer;

    private String mRequestString;
    private int mSearchingType;
    private int mOutputType;
    private boolean mDisplayAnalog;
    private SearchParams mSearchParams;
    private EvaluateResponse mSearchResult;
    private SearchCodePagerAdapter mPagerAdapter;
    private boolean mFilterAnalog = false;
    /**
     * -1 means no page was saved, so displaySearchResults chooses the start page itself. Any value
     * from 0 up is used as the pager index directly.
     */
    private int mPageIndex = -1;
    /**
     * First visible row of the name list. It is restored after rotation or when coming back from a
     * code search opened from this list.
     */
    private int mListPosition;
    private boolean mLoadLastNameSearch;
    private boolean mForceLoad;
    private boolean mSaveSearchParams;
    private Timer mEvaluateTimer;
    /**
     * Elapsed milliseconds, advanced in 100 ms steps by the timer task. It is saved in the
     * instance state so the counter resumes from its last value.
     */
    long mEvaluateTime;
    private boolean mReeval;
    private String mReevalItemHash;
    private String mManufacturerName;

    private Activity mParentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here. Every key has a default except request_string,
        // searching_type, output_type and manufacturer_name, which come back null or 0 when
        // absent.
        mDisplayAnalog = getArguments().getBoolean("display_analog", false);
        mRequestString = getArguments().getString("request_string");
        mSearchingType = getArguments().getInt("searching_type");
        mOutputType = getArguments().getInt("output_type");
        mSaveSearchParams = getArguments().getBoolean("save_search_params", false);
        mLoadLastNameSearch = getArguments().getBoolean("load_last_name_search", false);
        mForceLoad = getArguments().getBoolean("force_load", false);
        mReeval = getArguments().getBoolean("tray_item_reeval",false);
        mReevalItemHash = getArguments().getString("tray_item_reeval_hash","");
        mManufacturerName = getArguments().getString("manufacturer_name");
        mListPosition = getArguments().getInt("search_res_by_name_list_pos", 0);
        mParentActivity = getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mFilterAnalog", mFilterAnalog);
        // The code search saves the current pager page and the name search saves the list's first
        // visible row. The keys match those read in onRestoreInstanceState.
        if (mSearchingType == 0) {
            mPageIndex = mPager.getCurrentItem();
            outState.putInt("mPageIndex", mPageIndex);
        } else {
            outState.putInt("mListPosition", lvContentByName.getFirstVisiblePosition());
        }
        outState.putLong("mEvaluateTime", mEvaluateTime);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys missing from the bundle fall back to the same defaults the fields start with, -1
        // for the page and 0 for the list position.
        if (savedInstanceState != null) {
            mFilterAnalog = savedInstanceState.getBoolean("mFilterAnalog", false);
            mPageIndex = savedInstanceState.getInt("mPageIndex", -1);
            mListPosition = savedInstanceState.getInt("mListPosition", 0);
            mEvaluateTime = savedInstanceState.getLong("mEvaluateTime", 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus registration lasts only from onResume to onPause, so this fragment receives bus
        // events only while resumed.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);

        // For a name search, the first visible row is stored and also posted on the bus as a
        // ListPositionEvent before the fragment leaves the screen.
        if (mSearchingType == 1) {
            mListPosition = lvContentByName.getFirstVisiblePosition();
            BusProvider.getInstance().post(new ListPositionEvent(mListPosition));
        }

        // A cancelled Timer cannot be rescheduled, which is why initControls creates a fresh one
        // through initTimer rather than reusing this one.
        if (mEvaluateTimer != null) mEvaluateTimer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    protected void initControls(View v) {
        // Binding must happen before any of the fields below is touched, or they are still null.
        ButterKnife.bind(this, v);

        // Setting a listener, even an empty one, marks the view clickable, so the legend keeps
        // receiving the touch stream that the swipe listener works on.
        llLegend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Swiping the legend away hides it and clears the app-wide flag. displaySearchResults
        // checks that flag, so later searches keep the legend hidden too.
        llLegend.setOnTouchListener(new SwipeDismissTouchListener(llLegend, null,
            new SwipeDismissTouchListener.DismissCallbacks() {
                @Override
                public boolean canDismiss(Object token) {
                    return true;
                }

                @Override
                public void onDismiss(View view, Object token) {
                    llLegend.setVisibility(View.GONE);
                    App.setLegendDisplay(false);
                }
            }));

        // An empty click listener again makes the hint clickable for the swipe listener set up
        // below.
        llAnalogHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Dismissing the analog hint likewise clears App.isAnalogHintDisplay, so later results
        // stop showing the hint.
        llAnalogHint.setOnTouchListener(new SwipeDismissTouchListener(llAnalogHint, null,
            new SwipeDismissTouchListener.DismissCallbacks() {
                @Override
                public boolean canDismiss(Object token) {
                    return true;
                }

                @Override
                public void onDismiss(View view, Object token) {
                    llAnalogHint.setVisibility(View.GONE);
                    App.setAnalogHintDisplay(false);
                }
            }));

        // A logged-in user of type 8 sees only the opt price column title. Everyone else,
        // including users who are not logged in, sees the client and manager titles.
        if (App.isUserLogged() && App.getLoggedUser().getUserType() == 8) {
            tvOptPriceTitle.setVisibility(View.VISIBLE);
            tvClientPriceTitle.setVisibility(View.GONE);
            tvManagerPriceTitle.setVisibility(View.GONE);
        } else {
            tvOptPriceTitle.setVisibility(View.GONE);
            tvClientPriceTitle.setVisibility(View.VISIBLE);
            tvManagerPriceTitle.setVisibility(View.VISIBLE);
        }

        // Any earlier timer is cancelled first, so two timers never advance mEvaluateTime at the
        // same time.
        if (mEvaluateTimer != null) mEvaluateTimer.cancel();
        initTimer();
    }

    @Override
    protected void loadData() {
        // The original/analog buttons appear only for a code search with analogs enabled. The
        // selected button follows mFilterAnalog, which may have been restored from saved state.
        if (mDisplayAnalog && mSearchingType == 0) {
            llButtons.setVisibility(View.VISIBLE);
            unselectedFilterButtons();
            if (mFilterAnalog) {
                btAnalog.setSelected(true);
            } else {
                btOriginal.setSelected(true);
            }
        } else {
            llButtons.setVisibility(View.GONE);
        }

        // This SearchParams object is the basis of the cache key. It is rebuilt on every loadData
        // from the current keyword and type.
        mSearchParams = new SearchParams();
        mSearchParams.setKeyword(mRequestString);
        mSearchParams.setSearchingType(mSearchingType);

        // When asked, the params become the locally remembered last search. They are also sent as
        // JSON, together with the device id, through a separate loader that runs alongside the
        // search.
        if (mSaveSearchParams) {
            App.getSearchParamsManager().setLastSearchParams(mSearchParams);

            String deviceId = Device.getDeviceId(getActivity());
            Bundle args = new Bundle();
            args.putString(SaveSearchParamsAsyncLoader.ARG_DEVICE_ID, deviceId);
            args.putString(SaveSearchParamsAsyncLoader.ARG_SEARCH_PARAMS_JSON, new Gson().toJson(mSearchParams));
            getLoaderManager().initLoader(LOADER_ID_SAVE_SEARCH_PARAMS, args, new SaveSearchParamsCallback());
        }

        // A stored hash code of 0 means no name search has completed yet. Otherwise the cached
        // params and response for that key are shown at once. The output type is forced to 1 and
        // analogs to true for later clicks in the list.
        if (mLoadLastNameSearch && App.getSearchParamsManager().getLastNameSearchHashCode() != 0) {
            pb.setVisibility(View.GONE);
            mSearchParams = App.getSearchParamsManager().getSearchParams()
                .get(App.getSearchParamsManager().getLastNameSearchHashCode());
            mRequestString = mSearchParams.getKeyword();
            mSearchingType = mSearchParams.getSearchingType();
            mOutputType = 1;
            mDisplayAnalog = true;
            mSearchResult = App.getSearchParamsManager().getSearchResults()
                .get(App.getSearchParamsManager().getLastNameSearchHashCode());
            displaySearchResults();
        } else {
            // While loading, only the progress indicator is visible. Every content area is hidden
            // until displaySearchResults decides which one to show.
            pb.setVisibility(View.VISIBLE);
            llButtons.setVisibility(View.GONE);
            flContentByCode.setVisibility(View.GONE);
            rlContentByName.setVisibility(View.GONE);
            flEmpty.setVisibility(View.GONE);
            // Results are cached by the SearchParams hash code combined with the output type, so a
            // repeated keyword, type and output type is shown from memory unless force_load is set.
            if (!mForceLoad &&
                App.getSearchParamsManager().getSearchResults().containsKey(searchCacheKey())) {
                pb.setVisibility(View.GONE);
                mSearchResult = App.getSearchParamsManager().getSearchResults().get(searchCacheKey());
                displaySearchResults();
            } else {
                // initLoader reuses an already existing loader with this id and ignores the new
                // args. A fresh request therefore starts only when no search loader exists yet for
                // this fragment.
                Bundle args = new Bundle();
                args.putString(SearchAsyncLoader.ARG_REQUEST_STRING, mRequestString);
                args.putInt(SearchAsyncLoader.ARG_SEARCHING_TYPE, mSearchingType);
                args.putInt(SearchAsyncLoader.ARG_OUTPUT_TYPE, mOutputType);
                getLoaderManager().initLoader(LOADER_ID_SEARCH, args, new SearchCallback());
            }
        }
    }

    /**
     * The saved page is reset to -1 because the filtered groups change, so the start page is
     * chosen again for the new set.
     */
    @OnClick(R.id.btOriginal)
    public void originalClick() {
        unselectedFilterButtons();

        mPageIndex = -1;

        btOriginal.setSelected(true);
        mFilterAnalog = false;

        displaySearchResults();
    }

    /**
     * Same as originalClick, but with the filter switched to analogs.
     */
    @OnClick(R.id.btAnalog)
    public void analogClick() {
        unselectedFilterButtons();

        mPageIndex = -1;

        btAnalog.setSelected(true);
        mFilterAnalog = true;

        displaySearchResults();
    }

    @OnItemClick(R.id.lvContentByName)
    public void contentByNameItemClick(AdapterView<?> parent, int position) {
        // Rows without a code do nothing. Otherwise a code search (type 0) opens with this
        // fragment's output type and analog flag. The current first visible row is passed along,
        // and onCreate of the new fragment reads it back as mListPosition.
        ResultNameViewItem item = (ResultNameViewItem) parent.getItemAtPosition(position);
        if (item != null && !TextUtils.isEmpty(item.getCode())) {
            Bundle args = new Bundle();
            args.putString("request_string", item.getCode());
            args.putInt("searching_type", 0);
            args.putInt("output_type", mOutputType);
            args.putBoolean("display_analog", mDisplayAnalog);
            args.putInt("back_redirect_page", 2);
            args.putInt("search_res_by_name_list_pos", parent.getFirstVisiblePosition());
            ActivityHelper.startActivity(getActivity(), Search.class, true, args);
        }
    }


    private void unselectedFilterButtons() {
        btOriginal.setSelected(false);
        btAnalog.setSelected(false);
    }

    /**
     * Mixes the output type into the params hash. For example, a hash of 1000 gives key 31000 for
     * output type 0 and 31001 for type 1. The int multiplication simply wraps on overflow.
     */
    private int searchCacheKey() {
        return mSearchParams.hashCode() * 31 + mOutputType;
    }

    /**
     * The task runs on the Timer's own thread every 100 ms, starting immediately. Each tick adds
     * 100 to mEvaluateTime and posts the label update to the UI thread. For example, 2500 ms shows
     * "2.5 сек.".
     */
    private void initTimer() {
        mEvaluateTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Without a parent activity, the label is emptied and the counter is not advanced.
                if (mParentActivity == null) {
                    tvTimer.setText("");
                    return;
                }

                mEvaluateTime += 100;
                mParentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTimer.setText(String.valueOf(mEvaluateTime / 1000F) + " сек.");
                    }
                });
            }
        };

        mEvaluateTimer.schedule(timerTask, 0, 100);
    }

    private void displaySearchResults() {
        // Cancelling here freezes the label at the time the search took. This needs mEvaluateTimer
        // to have been created in initControls beforehand.
        mEvaluateTimer.cancel();

        // Every area is hidden first, so only the branch below decides what is visible, whichever
        // layout the previous call left.
        flEmpty.setVisibility(View.GONE);
        llButtons.setVisibility(View.GONE);
        flContentByCode.setVisibility(View.GONE);
        rlContentByName.setVisibility(View.GONE);
        llLegend.setVisibility(View.GONE);
        llAnalogHint.setVisibility(View.GONE);

        if (mSearchingType == 0) {

            //показываем кнопки
            if (mDisplayAnalog) {
                llButtons.setVisibility(View.VISIBLE);
            }

            //показываем подсказку об аналогах
            if (App.isAnalogHintDisplay()) {
                llAnalogHint.setVisibility(View.VISIBLE);
            } else {
                llAnalogHint.setVisibility(View.GONE);
            }

            //  показываем расшифровку
            if (App.isLegendDisplay()) {
                llLegend.setVisibility(View.VISIBLE);
            } else {
                llLegend.setVisibility(View.GONE);
            }

            // заголовки в зависимости от того, что мы заказываем на сток или под заказ
            if (mOutputType == 0) {
                tvClientPriceTitle.setText(Html.fromHtml(getString(R.string.price_client_title_order)));
                tvManagerPriceTitle.setText(Html.fromHtml(getString(R.string.price_manager_title_order)));
                tvOptPriceTitle.setText(Html.fromHtml(getString(R.string.price_opt_title_order)));
            } else {
                tvClientPriceTitle.setText(Html.fromHtml(getString(R.string.price_client_title_stock)));
                tvManagerPriceTitle.setText(Html.fromHtml(getString(R.string.price_manager_title_stock)));
                tvOptPriceTitle.setText(Html.fromHtml(getString(R.string.price_opt_title_stock)));
            }

            //подготовка результатов
            List<ResultCodeViewItem> items = processSearchByCodeResults();

            if (!items.isEmpty()) {

                // Only the first item of each group is compared. For example, groups with first
                // client prices 120 and 95 select the second group. Empty groups are skipped, and
                // if no group beats the starting maximum, index 0 stays selected.
                double minClientPrice = Double.MAX_VALUE;
                int minClientPriceGroupIndex = 0;

                for (int i = 0; i < items.size(); i++) {
                    ResultCodeViewItem group = items.get(i);
                    if (!group.getItems().isEmpty()) {
                        if (group.getItems().get(0).getClientPrice() < minClientPrice) {
                            minClientPrice = group.getItems().get(0).getClientPrice();
                            minClientPriceGroupIndex = i;
                        }
                    }
                }

                // The cheapest group is marked by appending " *" to its manufacturer name, which
                // changes the page title text.
                items.get(minClientPriceGroupIndex)
                    .setManufacturer(items.get(minClientPriceGroupIndex).getManufacturer() + " *");
                // With no saved page, the code looks for a group holding a "SelfDepot" item. The
                // break leaves only the inner loop, so the last such group wins; for example,
                // matches in groups 0 and 2 give page 2. Failing that, it takes the first group
                // whose manufacturer equals the manufacturer_name argument. Failing that, it uses
                // the cheapest group.
                int pageIndex = mPageIndex;
                if (pageIndex <= -1) {
                    int pageIndexOne = -1;
                    int pageIndexTwo = -1;
                    for (int i = 0; i < items.size(); i++) {
                        ResultCodeViewItem group = items.get(i);
                        for (int j = 0; j < group.getItems().size(); j++) {
                            if (group.getItems().get(j).getSource().equals("SelfDepot")) {
                                pageIndexOne = i;
                                break;
                            }
                        }
                    }

                    if (pageIndexOne == -1 && mManufacturerName != null) {
                        for (int i = 0; i < items.size(); i++) {
                            ResultCodeViewItem group = items.get(i);
                            if (group.getManufacturer().equals(mManufacturerName)) {
                                pageIndexTwo = i;
                                break;
                            }
                        }

                        if (pageIndexOne == -1) {
                            pageIndexOne = pageIndexTwo;
                        }
                    }

                    if (pageIndexOne != -1) {
                        pageIndex = pageIndexOne;
                    } else {
                        pageIndex = minClientPriceGroupIndex;
                    }
                }

                //Отображение результатов в пейджере
                flContentByCode.setVisibility(View.VISIBLE);
                // A new adapter is built on every display. The re-evaluation flag and item hash
                // from the arguments are passed along with the groups.
                mPagerAdapter = new SearchCodePagerAdapter(getChildFragmentManager(), items, mReeval, mReevalItemHash);
                mPager.setAdapter(mPagerAdapter);
                mIndicator.setViewPager(mPager);
                // The indicator and the explicit page choice apply only when there are several
                // groups. A single group is simply shown as page 0.
                if (items.size() > 1) {
                    mIndicator.setVisibility(View.VISIBLE);
                    mPager.setCurrentItem(pageIndex);
                } else {
                    mIndicator.setVisibility(View.GONE);
                }
            } else {
                flEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            // Any searching type other than 0 is treated as a name search.
            List<ResultNameViewItem> items = processSearchByNameResults();
            if (!items.isEmpty()) {
                rlContentByName.setVisibility(View.VISIBLE);

                // The adapter needs a Context. If the fragment is detached at this point, the
                // container becomes visible but no adapter is set.
                if (getActivity() != null) {

                    ResultNameAdapter adapter = new ResultNameAdapter(getActivity());
                    lvContentByName.setAdapter(adapter);
                    for (ResultNameViewItem item : items) {
                        adapter.add(item);
                    }
                    adapter.notifyDataSetChanged();

                    // The selection is posted so it runs after the list has taken in the new
                    // adapter data. Position 0 needs no scrolling and is skipped.
                    if (mListPosition > 0) {
                        lvContentByName.post(new Runnable() {
                            @Override
                            public void run() {
                                lvContentByName.setSelection(mListPosition);
                            }
                        });
                    }
                }
            } else {
                flEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the pager groups from the stock details. A null or unsuccessful response, or one with
     * no stock details, gives an empty list, and the caller then shows the empty view.
     */
    private List<ResultCodeViewItem> processSearchByCodeResults() {
        Map<String, ArrayList<ResultCodeDetailViewItem>> manufacturers = new HashMap<>();

        if (mSearchResult != null && mSearchResult.isSuccess()) {
            if (mSearchResult.getStockInfo() != null &&
                !mSearchResult.getStockInfo().getCarDetails().isEmpty()) {
                for (EvaluateCarDetail stockCarDetail : mSearchResult.getStockInfo().getCarDetails()) {
                    boolean match = true;
                    // An "Unknown" quality is classified by comparing codes. With request "ABC",
                    // an Unknown detail coded "ABC" counts as original, and one coded "XYZ" counts
                    // as an analog.
                    if (mFilterAnalog) {
                        match = stockCarDetail.getQuality().equals("NotOriginal") ||
                                (stockCarDetail.getQuality().equals("Unknown")
                                        && !stockCarDetail.getCode().equals(mSearchResult.getRequestString()));
                    } else {
                        match = stockCarDetail.getQuality().equals("Original") ||
                                stockCarDetail.getQuality().equals("OriginalNewNumber") ||
                                (stockCarDetail.getQuality().equals("Unknown")
                                        && stockCarDetail.getCode().equals(mSearchResult.getRequestString()));
                    }

                    if (match) {
                        // Details are grouped by the manufacturer string exactly as the stock
                        // detail gives it.
                        if (!manufacturers.containsKey(stockCarDetail.getManufacturer())) {
                            manufacturers.put(stockCarDetail.getManufacturer(),
                                new ArrayList<ResultCodeDetailViewItem>());
                        }
                        ResultCodeDetailViewItem item = new ResultCodeDetailViewItem();
                        item.setCode(stockCarDetail.getCode());
                        item.setName(stockCarDetail.getName());
                        item.setManufacturer(stockCarDetail.getManufacturer());
                        item.setCount(stockCarDetail.getCount());
                        if(stockCarDetail.getDelivery()!=null){
                            item.setMinDeliveryTime(stockCarDetail.getDelivery().getMinDeliveryTime());
                            item.setMaxDeliveryTime(stockCarDetail.getDelivery().getMaxDeliveryTime());
                        }
                        item.setManagerPrice(stockCarDetail.getManagerPrice());
                        item.setClientPrice(stockCarDetail.getClientPrice());
                        item.setBasePrice(stockCarDetail.getBasePrice());
                        item.setProviderId(stockCarDetail.getProviderId());
                        item.setSupplyPercent(stockCarDetail.getSupplyPercent());
                        // These three flags stay false unless a matching common-info entry below
                        // turns them on.
                        item.setApplying(false);
                        item.setImages(false);
                        item.setProperties(false);
                        item.setSource(stockCarDetail.getSource());
                        item.setItemHash(stockCarDetail.getItemHash());
                        item.setCountMultiplicity(stockCarDetail.getCountMultiplicity());
                        item.setIssuePointId(stockCarDetail.getIssuePointId());
                        // Only the first common-info entry that lists this code among its
                        // equivalence codes and this manufacturer among its acceptable ones is
                        // applied. It may replace the item's manufacturer name.
                        if (mSearchResult.getDetailsInfo() != null &&
                            !mSearchResult.getDetailsInfo().getItems().isEmpty()) {
                            for (int i = 0; i < mSearchResult.getDetailsInfo().getItems().size(); i++) {
                                EvaluateDetailCommonInfo commonInfo =
                                    mSearchResult.getDetailsInfo().getItems().get(i);
                                if (commonInfo.getEquivalenceCodes().contains(stockCarDetail.getCode()) &&
                                    commonInfo.getAcceptableManufacturers().contains(stockCarDetail.getManufacturer())) {
                                    item.setId(commonInfo.getDetailArlArtId());
                                    item.setDetailArtNumber(commonInfo.getDetailArtNumber());
                                    item.setManufacturer(commonInfo.getDetailManufacturer());
                                    item.setApplying(commonInfo.isApplying());
                                    item.setImages(commonInfo.isImages());
                                    item.setProperties(commonInfo.isInfo());
                                    break;
                                }
                            }
                        }
                        item.setMyPriceInfo(stockCarDetail.getMyPriceInfo());
                        item.setOfficialDealer(stockCarDetail.isOfficialDealer());
                        // The item still goes into the group keyed by the stock detail's
                        // manufacturer, not by the possibly replaced name.
                        manufacturers.get(stockCarDetail.getManufacturer()).add(item);
                    }
                }
            }
        }

        List<ResultCodeViewItem> items = new ArrayList<>();
        if (!manufacturers.isEmpty()) {
            for (Map.Entry<String, ArrayList<ResultCodeDetailViewItem>> entry : manufacturers.entrySet()) {
                ResultCodeViewItem item = new ResultCodeViewItem();
                item.setManufacturer(entry.getKey());
                item.setItems(entry.getValue());
                items.add(item);
            }
            // A HashMap has no defined order, so sorting gives the pages an order set by
            // ResultCodeViewItem rather than by hashing.
            Collections.sort(items);
        }

        return items;
    }

    /**
     * Turns each text-search item into a list row. A null or unsuccessful response yields an empty
     * list.
     */
    private List<ResultNameViewItem> processSearchByNameResults() {
        List<ResultNameViewItem> items = new ArrayList<>();

        if (mSearchResult != null && mSearchResult.isSuccess()) {
            if (mSearchResult.getTextSearchResults() != null &&
                !mSearchResult.getTextSearchResults().getItems().isEmpty()) {
                for (EvaluateTextSearchDataItem textSearchDataItem : mSearchResult.getTextSearchResults()
                    .getItems()) {
                    ResultNameViewItem item = new ResultNameViewItem();
                    item.setCode(textSearchDataItem.getArticle());
                    item.setName(textSearchDataItem.getItemName());
                    item.setManufacturer(textSearchDataItem.getItemManufacturer());
                    item.setProviderInfo(textSearchDataItem.getDirectProviderInfo());
                    item.setOptPrice(textSearchDataItem.getDirectItemOptPrice());
                    item.setSalePrice(textSearchDataItem.getDirectItemSalePrice());
                    // Only a positive article id is copied. The same test sets the applying flag,
                    // so rows without an id have neither.
                    if (textSearchDataItem.getArticleArlId() > 0) {
                        item.setId(textSearchDataItem.getArticleArlId());
                    }
                    // Image links must be non-null here. Properties are null-checked before the
                    // emptiness test.
                    item.setImages(!textSearchDataItem.getImageLinks().isEmpty());
                    item.setProperties(textSearchDataItem.getProperties() != null &&
                        !textSearchDataItem.getProperties().isEmpty());
                    item.setApplying(textSearchDataItem.getArticleArlId() > 0);
                    item.setRequestString(mSearchResult.getRequestString());
                    item.setDescription(textSearchDataItem.getItemDescription());
                    items.add(item);
                }
            }
        }

        return items;
    }

    /**
     * Caches every delivered response under the current search key, whether or not its success
     * flag is set. For name searches it also records that key as the last name search used by
     * loadData.
     */
    private class SearchCallback implements LoaderManager.LoaderCallbacks<EvaluateResponse> {

        @Override
        public Loader<EvaluateResponse> onCreateLoader(int id, Bundle args) {
            return new SearchAsyncLoader(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<EvaluateResponse> loader, EvaluateResponse data) {
            pb.setVisibility(View.GONE);

            int hashCode = searchCacheKey();
            App.getSearchParamsManager().getSearchParams().put(hashCode, mSearchParams);
            App.getSearchParamsManager().getSearchResults().put(hashCode, data);

            if (mSearchParams.getSearchingType() == 1) {
                App.getSearchParamsManager().setLastNameSearchHashCode(hashCode);
            }

            mSearchResult = data;
            displaySearchResults();
        }

        @Override
        public void onLoaderReset(Loader<EvaluateResponse> loader) {
        }
    }

    private static class SearchAsyncLoader extends AsyncTaskLoader<EvaluateResponse> {

        public static final String ARG_REQUEST_STRING = "request_string";
        public static final String ARG_SEARCHING_TYPE = "searching_type";
        public static final String ARG_OUTPUT_TYPE = "output_type";

        private String mRequestString;
        private int mSearchingType;
        private int mOutputType;

        /**
         * With null args, the request string stays null and both types stay 0.
         */
        public SearchAsyncLoader(Context context, Bundle args) {
            super(context);
            if (args != null) {
                mRequestString = args.getString(ARG_REQUEST_STRING);
                mSearchingType = args.getInt(ARG_SEARCHING_TYPE);
                mOutputType = args.getInt(ARG_OUTPUT_TYPE);
            }
        }

        @Override
        public EvaluateResponse loadInBackground() {
            // The city starts at a fixed default and is replaced only when the department record
            // is found. A database error is logged and the default is kept.
            int departmentId = App.getDepartmentId();
            int cityId = 72527;
            try {
                Department department = OrmHelper.getInstance().getDepartmentDao().queryForId(departmentId);
                if (department != null) {
                    cityId = department.getCityId();
                }
            } catch (SQLException e) {
                Log.e(TAG, "Ошибка получения информации об офисе обслуживания");
            }
            WebServiceManager manager = new WebServiceManager(getContext(), departmentId);
            // A dealer id of 0 is sent when nobody is logged in.
            Long dealerId = 0L;
            if (App.getLoggedUser() != null) {
                dealerId = App.getLoggedUser().getId();
            }

            // удаляем все пробелы
            if (mSearchingType == 0) {
                // For example, " AB 12 3 " becomes "AB123". A null or empty request becomes an
                // empty string, and a name search keyword is sent unchanged.
                mRequestString = !TextUtils.isEmpty(mRequestString) ? mRequestString.trim().replace(" ", "") : "";
            }

            return manager.evaluate(mSearchingType, mOutputType, mRequestString, cityId, dealerId);
        }

        /**
         * forceLoad runs on every start, and the loader keeps no earlier result. Each start of the
         * loader therefore issues a new evaluate request.
         */
        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        protected void onStopLoading() {
            super.onStopLoading();
        }
    }

    /**
     * The save result only triggers a log message. Nothing on screen depends on it.
     */
    private class SaveSearchParamsCallback implements LoaderManager.LoaderCallbacks<Boolean> {

        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            return new SaveSearchParamsAsyncLoader(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
            // data is unboxed here. The loader below always delivers true.
            if (data) {
                Log.i(TAG, "Параметры поиска успешно сохранены на сервере!");
            }
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {
        }
    }

    /**
     * Stores the search params on the server session under the "search_params" key for this
     * device. Unlike SearchAsyncLoader, it reads args without a null check, so args must be
     * supplied.
     */
    private static class SaveSearchParamsAsyncLoader extends AsyncTaskLoader<Boolean> {

        public static final String ARG_DEVICE_ID = "device_id";
        public static final String ARG_SEARCH_PARAMS_JSON = "search_params_json";

        private String mDeviceId;
        private String mSearchParamsJson;

        public SaveSearchParamsAsyncLoader(Context context, Bundle args) {
            super(context);
            mDeviceId = args.getString(ARG_DEVICE_ID);
            mSearchParamsJson = args.getString(ARG_SEARCH_PARAMS_JSON);
        }


        @Override
        public Boolean loadInBackground() {
            WebServiceManager serviceManager = new WebServiceManager(getContext(), App.getDepartmentId());
            serviceManager.sessionWrite(mDeviceId, "search_params", mSearchParamsJson);
            // true is returned without looking at what sessionWrite reports.
            return true;
        }

        @Override
        protected void onStartLoading() {
            // As with the search loader, each start begins a new background write.
            forceLoad();
        }
    }
}

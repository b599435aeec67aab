/*
 * Lists the cars a part is supplied for, one ViewPager page per car brand name. loadData first
 * makes sure a car brand is known: with none it opens CatalogBrandSelector for a result, otherwise
 * it starts the loader. The loader fetches the part info from the web service off the main thread,
 * and DetailInfoCallback hides the progress view and passes the response to showList, which groups
 * the cars by brand into resultViewItems shared with BrandPagerAdapter. The chosen brand and the
 * current page survive recreation through the saved instance state.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.applicability;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Search;
import ru.alrevik.client.activity.catalog.settings.CatalogBrandSelector;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.widget.DepartmentSelectionDialog;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.EvaluateDetailInfoArlResponse;
import ru.alrevik.client.ws.response.EvaluateDetailInfoArlSupplyCar;

public class CatalogDetailApplicabilityFragment extends BaseFragment {

    /**
     * initLoader reuses a loader already registered under this id together with its first
     * arguments.
     */
    public static final int LOADER_ID_DETAIL_INFO = 2;
    /**
     * Request code that ties the CatalogBrandSelector result back to onActivityResult.
     */
    private static final int REQ_BRAND_ID = 1002;

    @Bind(R.id.tvDetailName)
    TextView tvDetailName;
    @Bind(R.id.tvCode)
    TextView tvCode;

    @Bind(R.id.rlContent)
    RelativeLayout rlContent;

    @Bind(R.id.pager)
    ViewPager mPager;

    @Bind(R.id.flEmpty)
    FrameLayout flEmpty;
    @Bind(R.id.flProgress)
    FrameLayout flProgress;

    /**
     * Created on the first successful showList and then reused; it reads resultViewItems by
     * reference.
     */
    private BrandPagerAdapter mPagerAdapter;

    private int mTypId;
    private int mModId;
    private int mNodeId;
    private String mNodeName;
    private String mDetailArtNumber;
    private String mManufacturer;

    private int mDetailArlId;

    private EvaluateDetailInfoArlResponse mData;
    /**
     * The same list object backs the pager adapter, so showList refills it in place instead of
     * replacing it.
     */
    List<BrandViewItem> resultViewItems = new ArrayList<>();
    /**
     * Page to open once data arrives; restored from saved state and applied in showList.
     */
    private int mPageIndex = 0;
    /**
     * -1 means no car brand chosen yet, which makes loadData open the selector; saving it keeps a
     * recreated fragment from asking again.
     */
    private int mSelecteBrandId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null; the activity's loadFragment always sets them.
        mTypId = getArguments().getInt(CatalogDetailApplicability.EXT_IN_TYP_ID, 0);
        mModId = getArguments().getInt(CatalogDetailApplicability.EXT_IN_MOD_ID, 0);
        mNodeId = getArguments().getInt(CatalogDetailApplicability.EXT_IN_NODE_ID, 0);
        mNodeName = getArguments().getString(CatalogDetailApplicability.EXT_IN_NODE_NAME);

        mDetailArlId = getArguments().getInt(CatalogDetailApplicability.EXT_IN_DETAIL_ARL_ID, 0);
        mDetailArtNumber = getArguments().getString(CatalogDetailApplicability.EXT_IN_DETAIL_ART_NUMBER);
        mManufacturer = getArguments().getString(CatalogDetailApplicability.EXT_IN_MANUFACTURER);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager's current position rather than mPageIndex, so the page the user swiped
        // to is the one restored.
        outState.putInt("mPageIndex", mPager.getCurrentItem());
        outState.putInt("mSelecteBrandId", mSelecteBrandId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Defaults match the field initial values, so a bundle without these keys changes
            // nothing.
            mPageIndex = savedInstanceState.getInt("mPageIndex", 0);
            mSelecteBrandId = savedInstanceState.getInt("mSelecteBrandId", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_catalog_detail_applicability, null);
        return rootView;
    }

    @Override
    protected void initControls(View rootView) {
        ButterKnife.bind(this, rootView);
        // Only the progress view starts visible; onLoadFinished hides it and showList reveals
        // either the content or the empty view.
        rlContent.setVisibility(View.GONE);
        flEmpty.setVisibility(View.GONE);
        flProgress.setVisibility(View.VISIBLE);
    }

    private void searchByCode(String art) {
        Bundle extras = new Bundle();
        extras.putString("request_string", art);
        extras.putInt("searching_type", 0);
        extras.putInt("output_type", 1);
        extras.putBoolean("display_analog", true);

        if (App.getDepartmentId() < 1) {
            final Activity context = getActivity();
            DepartmentSelectionDialog mDepartmentSelectionDialog = new DepartmentSelectionDialog(context);
            mDepartmentSelectionDialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                @Override
                public void onAction() {
                    ActivityHelper.startActivity(context, Search.class, true, extras);
                }
            });
            mDepartmentSelectionDialog.getDialog().show();
        } else {
            ActivityHelper.startActivity(getActivity(), Search.class, true, extras);
        }
    }

    @Override
    protected void loadData() {
        if (mData != null) {
            showList(mData);
        }

        // Example: on first open mSelecteBrandId is -1, so the selector opens; after rotation the
        // restored id, say 7, goes straight to startLoader(7).
        if (mSelecteBrandId < 0) {
            Intent intent = new Intent(getActivity(), CatalogBrandSelector.class);
            startActivityForResult(intent, REQ_BRAND_ID);
        } else {
            startLoader(mSelecteBrandId);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing result, for example when the selector is cancelled, makes the whole screen
        // back out. Other request codes (the base class's dialogs) leave the screen as it is.
        if (requestCode == REQ_BRAND_ID && data != null) {
            // A result without brand_id yields 0, which is not negative, so the loader still runs
            // with brand 0.
            mSelecteBrandId = data.getIntExtra("brand_id", 0);
            startLoader(mSelecteBrandId);
        } else if (requestCode == REQ_BRAND_ID && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void startLoader(int selecteBrandId) {
        Bundle bundle = new Bundle();
        bundle.putInt(GetDetailInfoAsyncLoader.ARG_DETAIL_ARL_ID, mDetailArlId);
        bundle.putInt(GetDetailInfoAsyncLoader.ARG_MOD_ID, mModId);
        bundle.putString(GetDetailInfoAsyncLoader.ARG_DETAIL_ART_NUMBER, mDetailArtNumber);
        bundle.putString(GetDetailInfoAsyncLoader.ARG_MANUFACTURER, mManufacturer);
        bundle.putInt(GetDetailInfoAsyncLoader.ARG_CAR_BRAND, selecteBrandId);
        // If a loader with this id already exists, this bundle is ignored and the existing loader
        // with its first arguments is kept.
        getLoaderManager().initLoader(LOADER_ID_DETAIL_INFO, bundle, new DetailInfoCallback());
    }

    /**
     * Groups the supplied cars by brand name, for example cars from brands A, B and A give two
     * pages: A with 2 cars and B with 1. An unsuccessful response shows the empty view.
     */
    private void showList(EvaluateDetailInfoArlResponse data) {
        if (data.isSuccess()) {
            tvDetailName.setText(data.getName());
            tvCode.setText("Каталожный код: " + data.getArticle());

            // HashMap keys come out in no fixed order, which is why the pages are sorted
            // afterwards.
            Map<String, List<EvaluateDetailInfoArlSupplyCar>> results = new HashMap<>();
            if (data.getSuppliedCars() != null && !data.getSuppliedCars().isEmpty()) {
                for (EvaluateDetailInfoArlSupplyCar item : data.getSuppliedCars()) {

                    // A null brand name forms its own group, and sorting would then throw in
                    // BrandViewItem.compareTo once there are two or more groups.
                    if (!results.containsKey(item.getBrandName())) {
                        results.put(item.getBrandName(), new ArrayList<EvaluateDetailInfoArlSupplyCar>());
                    }

                    results.get(item.getBrandName()).add(item);
                }
            }

            // The first successful response builds the adapter and attaches it; later responses
            // only clear and refill the same list.
            if (resultViewItems == null || mPagerAdapter == null) {
                resultViewItems = new ArrayList<>();
                mPagerAdapter = new BrandPagerAdapter(getChildFragmentManager(), resultViewItems);
                mPager.setAdapter(mPagerAdapter);
            }
            resultViewItems.clear();

            if (!results.isEmpty()) {
                for (Map.Entry<String, List<EvaluateDetailInfoArlSupplyCar>> item : results.entrySet()) {
                    BrandViewItem tempItem = new BrandViewItem();
                    tempItem.setBrand(item.getKey());
                    tempItem.setItems(item.getValue());
                    resultViewItems.add(tempItem);
                }
                Collections.sort(resultViewItems);
            }

            if (!resultViewItems.isEmpty()) {
                rlContent.setVisibility(View.VISIBLE);
                // ViewPager clamps an index beyond the last page, so a saved index of 4 with three
                // pages opens the third.
                mPager.setCurrentItem(mPageIndex);

                PagerAdapter pagerAdapter = mPager.getAdapter();
                if (pagerAdapter != null) {
                    // Tells the pager the list behind BrandPagerAdapter has changed so it rebuilds
                    // its pages and titles.
                    pagerAdapter.notifyDataSetChanged();
                }
            }else{
                // A successful response with no cars leaves the content hidden and shows the empty
                // view.
                flEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            flEmpty.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Static, so it keeps no reference to the fragment and can outlive it across a configuration
     * change; it holds only the application context and copied arguments.
     */
    private static class GetDetailInfoAsyncLoader extends AsyncTaskLoader<EvaluateDetailInfoArlResponse> {

        public static final String ARG_MOD_ID = "mod_id";
        public static final String ARG_MANUFACTURER = "manufacturer";
        public static final String ARG_DETAIL_ART_NUMBER = "detail_art_number";
        public static final String ARG_DETAIL_ARL_ID = "detail_arl_id";
        public static final String ARG_CAR_BRAND = "car_brand";

        private Context mContext;

        private int mModId;
        private String mDetailArtNumber;
        private String mManufacturer;
        private int mDetailArlId;
        private int mCarBrandId;

        public GetDetailInfoAsyncLoader(Context context, Bundle arguments) {
            super(context);

            // The application context lives as long as the process, unlike the activity passed in.
            mContext = context.getApplicationContext();

            if (arguments != null) {
                mDetailArlId = arguments.getInt(ARG_DETAIL_ARL_ID, 0);
                mDetailArtNumber = arguments.getString(ARG_DETAIL_ART_NUMBER);
                mManufacturer = arguments.getString(ARG_MANUFACTURER);
                mCarBrandId = arguments.getInt(ARG_CAR_BRAND);
                mModId = arguments.getInt(ARG_MOD_ID);
            }
        }

        @Override
        public EvaluateDetailInfoArlResponse loadInBackground() {
            // The department id is read when the request runs, not when the loader is created.
            WebServiceManager webServiceManager = new WebServiceManager(mContext, App.getDepartmentId());

            EvaluateDetailInfoArlResponse detailInfo = new EvaluateDetailInfoArlResponse();

            // A positive ARL id selects lookup by id; otherwise the part is found by manufacturer
            // and article number. A positive model id adds the model to either call. Example: ARL
            // id 0 and model id 5 call getDetailInfoByBrandandDetailNumber with the model 5.
            if (mDetailArlId > 0) {
                if (mModId > 0) {
                    detailInfo = webServiceManager.getDetailInfoByArlId(mDetailArlId, 1, mCarBrandId, mModId);
                } else {
                    detailInfo = webServiceManager.getDetailInfoByArlId(mDetailArlId, 1, mCarBrandId);
                }
            } else {
                if (mModId > 0) {
                    detailInfo = webServiceManager.getDetailInfoByBrandandDetailNumber(mManufacturer, mDetailArtNumber, 1, mCarBrandId, mModId);
                } else {
                    detailInfo = webServiceManager.getDetailInfoByBrandandDetailNumber(mManufacturer, mDetailArtNumber, 1, mCarBrandId);
                }

            }

            return detailInfo;
        }

        @Override
        protected void onStartLoading() {
            // No result is cached, so every start of the loader sends the web request again.
            forceLoad();
        }
    }

    /**
     * Inner class so it can reach the fragment's views and showList.
     */
    private class DetailInfoCallback implements LoaderManager.LoaderCallbacks<EvaluateDetailInfoArlResponse> {

        @Override
        public Loader<EvaluateDetailInfoArlResponse> onCreateLoader(int id, Bundle args) {
            // Any other id gets null, and startLoader only asks LoaderManager for
            // LOADER_ID_DETAIL_INFO.
            Loader<EvaluateDetailInfoArlResponse> loader = null;
            if (id == LOADER_ID_DETAIL_INFO) {
                loader = new GetDetailInfoAsyncLoader(getActivity(), args);
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<EvaluateDetailInfoArlResponse> loader, EvaluateDetailInfoArlResponse data) {

            if (loader.getId() == LOADER_ID_DETAIL_INFO) {
                // The progress indicator is hidden even when the response is unsuccessful. In that
                // case showList shows the empty view.
                flProgress.setVisibility(View.GONE);
                showList(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<EvaluateDetailInfoArlResponse> loader) {
        }
    }
}

/*
 * Shows the name, catalog article and a swipeable image gallery for one part, fetching the data
 * through a loader. onCreate reads the part's identity from the arguments, initControls shows only
 * the progress view, and loadData starts the loader, whose background step calls the web service
 * either by ARL id or by manufacturer and article number. DetailInfoCallback stores the response
 * in mData and passes it to showImages, which refills the images list shared with the pager
 * adapter or shows the empty view. The current page index is kept across recreation through the
 * saved state.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.photo;

import android.content.Context;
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
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.EvaluateDetailInfoArlResponse;

public class CatalogDetailPhotoFragment extends BaseFragment {

    /**
     * Id of the detail-info loader; both callback methods switch on it and ignore any other id.
     */
    public static final int LOADER_ID_DETAIL_INFO = 2;

    /**
     * The last response of this instance. It is shown again when the view is recreated.
     */
    private EvaluateDetailInfoArlResponse mData;
    
    /**
     * mPageIndex is the pager page to return to: it is read from the pager when state is saved,
     * restored from the bundle, and applied in showImages.
     */
    private int mTypId, mNodeId, mDetailArlId, mPageIndex = 0;
    private String mNodeName, mDetailArtNumber, mManufacturer;
    /**
     * This list is shared by reference with every PhotoPagerAdapter created here, so showImages
     * refills it in place and must never replace the instance.
     */
    private ArrayList<String> images = new ArrayList<String>();

    @Bind(R.id.tvDetailName) TextView tvDetailName;
    @Bind(R.id.tvCode) TextView tvCode;
    @Bind(R.id.rlContent) RelativeLayout rlContent;
    @Bind(R.id.pager) ViewPager mPager;
    @Bind(R.id.flEmpty) FrameLayout flEmpty;
    @Bind(R.id.flProgress) FrameLayout flProgress;
    @Bind(R.id.flIndicator) FrameLayout flIndicator;

    @Bind(R.id.indicator) CirclePageIndicator mPagerIndicator;
    private PhotoPagerAdapter mPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments come from CatalogDetailPhoto.loadFragment; a missing ARL id reads as 0, which
        // later makes the loader fall back to the manufacturer and article lookup.
        mTypId = getArguments().getInt(CatalogDetailPhoto.EXT_IN_TYP_ID, 0);
        mNodeId = getArguments().getInt(CatalogDetailPhoto.EXT_IN_NODE_ID);
        mNodeName = getArguments().getString(CatalogDetailPhoto.EXT_IN_NODE_NAME);
        mDetailArlId = getArguments().getInt(CatalogDetailPhoto.EXT_IN_DETAIL_ARL_ID);
        mDetailArtNumber = getArguments().getString(CatalogDetailPhoto.EXT_IN_DETAIL_ART_NUMBER);
        mManufacturer = getArguments().getString(CatalogDetailPhoto.EXT_IN_MANUFACTURER);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPageIndex = mPager.getCurrentItem();
        outState.putInt("mPageIndex", mPageIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mPageIndex = savedInstanceState.getInt("mPageIndex", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalog_detail_photo, null);
    }

    @Override
    protected void initControls(View view) {
        // The content and empty views start hidden, and only progress shows until a response is
        // displayed.
        ButterKnife.bind(this, view);
        rlContent.setVisibility(View.GONE);
        flEmpty.setVisibility(View.GONE);
        flProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        Bundle fragmentData = new Bundle();
        fragmentData.putInt(GetDetailInfoAsyncLoader.ARG_DETAIL_ARL_ID, mDetailArlId);
        fragmentData.putString(GetDetailInfoAsyncLoader.ARG_DETAIL_ART_NUMBER, mDetailArtNumber);
        fragmentData.putString(GetDetailInfoAsyncLoader.ARG_MANUFACTURER, mManufacturer);

        // A response this instance already holds is displayed before initLoader, so the views fill
        // without waiting for the loader.
        if (mData != null) {
            showImages(mData);
        }
        // initLoader creates a loader only if none exists under this id; otherwise the existing
        // loader is reused.
        getLoaderManager().initLoader(LOADER_ID_DETAIL_INFO, fragmentData, new CatalogDetailPhotoFragment.DetailInfoCallback());
    }

    private void showImages(EvaluateDetailInfoArlResponse response) {

        tvDetailName.setText(response.getName());
        tvCode.setText("Каталожный код: " + response.getArticle());

        // A null or empty image list counts as no photos and shows the empty view instead.
        if (response.getImages() != null && !response.getImages().isEmpty()) {
            rlContent.setVisibility(View.VISIBLE);

            images.clear();
            images.addAll(response.getImages());

            // A new adapter is made only when none exists or the pager has none, as after view
            // recreation; otherwise the existing adapter picks up the refilled list through
            // notifyDataSetChanged.
            if (mPagerAdapter == null || mPager.getAdapter() == null) {
                mPagerAdapter = new PhotoPagerAdapter(getChildFragmentManager(), images);
                mPager.setAdapter(mPagerAdapter);
            }
            mPager.getAdapter().notifyDataSetChanged();
            mPager.setCurrentItem(mPageIndex);
            mPagerIndicator.setViewPager(mPager);
            // The indicator shows only with two or more pages: one image hides it, and three
            // images show it.
            if (mPagerAdapter.getCount() > 1) {
                flIndicator.setVisibility(View.VISIBLE);
            } else {
                flIndicator.setVisibility(View.GONE);
            }
        } else {
            flEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A static nested loader, so it holds no reference to the fragment; it keeps the application
     * context rather than the activity.
     */
    private static class GetDetailInfoAsyncLoader extends AsyncTaskLoader<EvaluateDetailInfoArlResponse> {

        public static final String ARG_DETAIL_ARL_ID = "detail_arl_id";
        public static final String ARG_DETAIL_ART_NUMBER = "detail_art_number";
        public static final String ARG_MANUFACTURER = "manufacturer";

        private int mDetailArlId;
        private String mDetailArtNumber;
        private String mManufacturer;

        private Context mContext;

        public GetDetailInfoAsyncLoader(final Context context, Bundle args) {
            super(context);
            mContext = context.getApplicationContext();
            if (args != null) {
                mDetailArlId = args.getInt(ARG_DETAIL_ARL_ID, 0);
                mDetailArtNumber = args.getString(ARG_DETAIL_ART_NUMBER);
                mManufacturer = args.getString(ARG_MANUFACTURER);
            }
        }

        @Override
        protected void onStartLoading() {
            // Each start forces a fresh load, so the web service is called again rather than a
            // held result being delivered.
            forceLoad();
        }

        @Override
        public EvaluateDetailInfoArlResponse loadInBackground() {
            // Runs on a background thread. A positive ARL id selects the lookup by id; an id of 0
            // or below falls back to manufacturer plus article number, so id 0 with both strings
            // set queries by brand.
            WebServiceManager api = new WebServiceManager(mContext, App.getDepartmentId());
            if (mDetailArlId > 0) {
                return api.getDetailInfoByArlId(mDetailArlId, 1, -1);
            } else {
                return api.getDetailInfoByBrandandDetailNumber(mManufacturer, mDetailArtNumber, 1, -1);
            }
        }
    }

    private class DetailInfoCallback implements LoaderManager.LoaderCallbacks<EvaluateDetailInfoArlResponse> {
        /**
         * Returns a null loader for an unknown id; for any id it also gives the pager a fresh
         * adapter over the images list and shows the progress view.
         */
        @Override
        public Loader<EvaluateDetailInfoArlResponse> onCreateLoader(int id, Bundle args) {
            Loader<EvaluateDetailInfoArlResponse> result = null;
            switch (id) {
                case LOADER_ID_DETAIL_INFO:
                    result = new GetDetailInfoAsyncLoader(getActivity(), args);
                    break;
            }
            mPagerAdapter = new PhotoPagerAdapter(getChildFragmentManager(), images);
            mPager.setAdapter(mPagerAdapter);
            flProgress.setVisibility(View.VISIBLE);
            return result;
        }

        @Override
        public void onLoadFinished(Loader<EvaluateDetailInfoArlResponse> loader, EvaluateDetailInfoArlResponse data) {
            switch (loader.getId()) {
                case LOADER_ID_DETAIL_INFO:
                    flProgress.setVisibility(View.GONE);
                    // A null response is stored too, and the fragment then shows the empty view.
                    mData = data;
                    // The callback can arrive after the fragment is detached, and then the
                    // activity check skips touching the views. mData is still stored.
                    if (mData != null && getActivity() != null) {
                        showImages(mData);
                    } else if (getActivity() != null) {
                        flEmpty.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        /**
         * Nothing to release, because mData is kept so it can be shown again.
         */
        @Override
        public void onLoaderReset(Loader<EvaluateDetailInfoArlResponse> loader) {
        }
    }
}

/*
 * Shows the models of one brand for one year and reports the tapped one over the bus. loadData
 * shows progress, hides the list and empty views, and starts a loader with the brand id and year.
 * The loader requests the matching models on a background thread. onLoadFinished then replaces
 * progress with either the filled list or the empty view. A row tap posts a
 * CatalogBrandModelDataEvent with the model's id and name, which the hosting activity returns as
 * its result.
 */
package ru.alrevik.client.activity.catalog.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import ru.alrevik.client.App;
import ru.alrevik.client.BusProvider;
import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.BrandModel;
import ru.alrevik.client.ws.response.BrandModelListResponse;

/**
 * Диалог выбора модели
 */
public class CatalogBrandModelSelectorFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<BrandModelListResponse> {

    private static final String TAG = "CatalogBrandModelSelectorFragment";
    /**
     * Loader id inside this fragment's LoaderManager; a second initLoader with it reuses the
     * existing loader.
     */
    public static final int LOADER_ID_MODEL = 1;

    /**
     * Package-visible so the generated ViewBinder can assign them directly.
     */
    @Bind(R.id.lv) ListView mListView;
    @Bind(R.id.flProgress) FrameLayout flProgress;
    @Bind(R.id.flEmpty) FrameLayout flEmpty;

    private int mYear;
    private int mBrandId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments leave year and brand id at 0, and the loader then makes no request.
        if (getArguments() != null) {
            mYear = getArguments().getInt(CatalogBrandModelSelector.EXT_IN_YEAR, 0);
            mBrandId = getArguments().getInt(CatalogBrandModelSelector.EXT_IN_BRAND_ID, 0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_catalog_brand_model_selector, container, false);

    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void initControls(View view) {
        // Fills the @Bind fields and attaches the itemClick handler through the generated
        // ViewBinder.
        ButterKnife.bind(this, view);
    }

    @Override
    protected void loadData() {

        // The progress view stays visible until a non-null response arrives.
        flProgress.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        flEmpty.setVisibility(View.GONE);

        final Bundle args = new Bundle();
        args.putInt(CatalogBrandModelSelector.EXT_IN_YEAR, mYear);
        args.putInt(CatalogBrandModelSelector.EXT_IN_BRAND_ID, mBrandId);
        // If the loader already exists, these args are ignored and its last result is delivered
        // again.
        getLoaderManager().initLoader(LOADER_ID_MODEL, args, this);

    }


    @OnItemClick(R.id.lv)
    public void itemClick(AdapterView<?> parent, int position) {

        // Rows are the BrandModel items from the adapter set in onLoadFinished.
        BrandModel model = (BrandModel) parent.getItemAtPosition(position);

        if (model != null) {

            // The row shows the item's toString, but the event carries getName, so the returned
            // name may differ from the displayed text.
            BusProvider.getInstance().post(
                    new CatalogBrandModelDataEvent(
                            model.getId(),
                            model.getName()
                    )
            );

        }

    }

    /**
     * Static nested class holding no reference to the fragment, only the context passed in.
     */
    private static class ModelAsyncLoader extends AsyncTaskLoader<BrandModelListResponse> {

        private static final String ARG_YEAR    = CatalogBrandModelSelector.EXT_IN_YEAR;
        private static final String ARG_BRAND_ID = CatalogBrandModelSelector.EXT_IN_BRAND_ID;

        private int mYear;
        private int mBrandId;

        public ModelAsyncLoader(Context context, Bundle args) {
            super(context);

            if (args != null) {
                mYear = args.getInt(ARG_YEAR, 0);
                mBrandId = args.getInt(ARG_BRAND_ID, 0);
            }

        }


        @Override
        public BrandModelListResponse loadInBackground() {

            // Both values must be positive; with year 0 or brand id 0 it returns null and
            // onLoadFinished leaves progress showing.
            if (mYear > 0 && mBrandId > 0) {

                WebServiceManager manager = new WebServiceManager(getContext(), App.getDepartmentId());

                // The argument order here is brand id, then year.
                return manager.getModelsByBrandAndYear(mBrandId, mYear);

            }

            return null;
        }

        @Override
        protected void onStartLoading() {
            // Each start runs a fresh request; no cached response is kept to deliver instead.
            forceLoad();
        }
    }


    @Override
    public Loader<BrandModelListResponse> onCreateLoader(int id, Bundle args) {

        // args is the Bundle from loadData holding the year and brand id.
        return new ModelAsyncLoader(getActivity(), args);

    }

    @Override
    public void onLoadFinished(Loader<BrandModelListResponse> loader, BrandModelListResponse response) {

        // A null response leaves the views exactly as loadData set them.
        if (response != null) {

            flProgress.setVisibility(View.GONE);

            // On an unsuccessful response the progress view is hidden and the empty view is shown.
            if (response.isSuccess()) {

                // Example: success with five models shows five rows; success with none, or a
                // failed response, shows flEmpty.
                if (!response.getBrandModels().isEmpty()) {

                    ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, response.getBrandModels());
                    mListView.setAdapter(adapter);
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    flEmpty.setVisibility(View.VISIBLE);
                }
            } else {
                flEmpty.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * The adapter already on the list is left in place when the loader resets.
     */
    @Override
    public void onLoaderReset(Loader<BrandModelListResponse> loader) {

    }
}

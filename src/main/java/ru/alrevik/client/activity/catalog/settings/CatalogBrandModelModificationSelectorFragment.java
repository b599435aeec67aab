/*
 * Shows the modifications of one model in a list and reports the tapped one over the bus. loadData
 * shows the progress view, hides the others and starts a loader with the model id. The loader asks
 * the web service for that model's modifications on a background thread, and onLoadFinished swaps
 * progress for either the filled list or the empty view. A row tap posts a
 * CatalogBrandModelModificationDataEvent with the item's typ id and its toString text, which the
 * hosting activity returns as its result.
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
import ru.alrevik.client.ws.response.BrandModelModification;
import ru.alrevik.client.ws.response.BrandModelModificationListResponse;

/**
 * Диалог выбора модификации модели
 */
public class CatalogBrandModelModificationSelectorFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<BrandModelModificationListResponse> {

    private static final String TAG = "CatalogBrandModelModificationSelectorFragment";
    /**
     * Loader id inside this fragment's LoaderManager; initLoader reuses an existing loader with
     * this id instead of building a new one.
     */
    public static final int LOADER_ID_MODIFICATION = 1;

    /**
     * Package-visible because the generated ViewBinder assigns these fields directly.
     */
    @Bind(R.id.lv) ListView mListView;
    @Bind(R.id.flProgress) FrameLayout flProgress;
    @Bind(R.id.flEmpty) FrameLayout flEmpty;

    private int mModelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments or a missing key leave the id 0, which the loader treats as nothing to
        // fetch.
        if (getArguments() != null) {
            mModelId = getArguments().getInt(CatalogBrandModelModificationSelector.EXT_IN_MODEL_ID, 0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_catalog_brand_model_modification_selector, container, false);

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
        // Fills the @Bind fields and hooks up the @OnItemClick handler through the generated
        // ViewBinder.
        ButterKnife.bind(this, view);
    }

    @Override
    protected void loadData() {

        // Progress stays visible until onLoadFinished gets a non-null response.
        flProgress.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        flEmpty.setVisibility(View.GONE);

        final Bundle args = new Bundle();
        args.putInt(CatalogBrandModelModificationSelector.EXT_IN_MODEL_ID, mModelId);
        // If a loader with this id already exists, these args are ignored and its last result is
        // delivered again.
        getLoaderManager().initLoader(LOADER_ID_MODIFICATION, args, this);

    }


    @OnItemClick(R.id.lv)
    public void itemClick(AdapterView<?> parent, int position) {

        // Items come from the ArrayAdapter built in onLoadFinished over the response's
        // modification list.
        BrandModelModification modification = (BrandModelModification) parent.getItemAtPosition(position);

        if (modification != null) {

            // The name sent is toString, the same text the simple_list_item_1 row shows, since
            // ArrayAdapter renders items with toString.
            BusProvider.getInstance().post(
                    new CatalogBrandModelModificationDataEvent(
                            modification.getTypId(),
                            modification.toString()
                    )
            );

        }

    }

    /**
     * Static nested class, so it keeps no reference to the fragment, only the context it was
     * given.
     */
    private static class ModificationAsyncLoader extends AsyncTaskLoader<BrandModelModificationListResponse> {

        private static final String ARG_MODEL_ID = CatalogBrandModelModificationSelector.EXT_IN_MODEL_ID;

        private int mModelId;

        public ModificationAsyncLoader(Context context, Bundle args) {
            super(context);

            if (args != null) {
                mModelId = args.getInt(ARG_MODEL_ID, 0);
            }

        }


        @Override
        public BrandModelModificationListResponse loadInBackground() {

            // An id of 0 or below returns null without a request; onLoadFinished then leaves the
            // progress view showing.
            if (mModelId > 0) {

                // A new WebServiceManager is built on each load for the current department id.
                WebServiceManager manager = new WebServiceManager(getContext(), App.getDepartmentId());

                return manager.getModificationsByModel(mModelId);

            }

            return null;
        }

        @Override
        protected void onStartLoading() {
            // Every start triggers a fresh background request; the loader keeps no cached response
            // to hand back instead.
            forceLoad();
        }
    }


    @Override
    public Loader<BrandModelModificationListResponse> onCreateLoader(int id, Bundle args) {

        // args is the Bundle passed to initLoader in loadData, carrying the model id.
        return new ModificationAsyncLoader(getActivity(), args);

    }

    @Override
    public void onLoadFinished(Loader<BrandModelModificationListResponse> loader, BrandModelModificationListResponse response) {

        // A null response changes nothing, so the views stay as loadData set them.
        if (response != null) {

            flProgress.setVisibility(View.GONE);

            // On an unsuccessful response the progress view is hidden and the empty view is shown.
            if (response.isSuccess()) {

                // Example: a successful response with three modifications shows a three-row list;
                // an empty list or a failed response shows flEmpty instead.
                if (!response.getModifications().isEmpty()) {

                    ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, response.getModifications());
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
     * Nothing is cleared here; the adapter already set on the list stays in place.
     */
    @Override
    public void onLoaderReset(Loader<BrandModelModificationListResponse> loader) {

    }
}

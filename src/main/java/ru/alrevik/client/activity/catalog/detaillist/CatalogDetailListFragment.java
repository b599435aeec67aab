/*
 * Shows the parts list for a car node and opens a part's detail screen on tap. onCreate reads the
 * arguments set by CatalogDetailList.loadFragment and starts a loader that fetches the list from
 * the web service on a background thread. initControls binds the views and shows the progress
 * frame, and loadData sets the header texts and attaches an empty adapter. When the load finishes,
 * the callback refills that adapter and swaps the progress frame for the form, so the adapter must
 * exist before results arrive.
 */
package ru.alrevik.client.activity.catalog.detaillist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.catalog.detaillist.detail.CatalogDetail;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.CarDetailNodeItem;
import ru.alrevik.client.ws.response.CarDetailNodeListResponse;
import ru.alrevik.client.ws.response.CarNodeItem;

public class CatalogDetailListFragment extends BaseFragment {

    /**
     * Identifies the list loader in this fragment's LoaderManager; the callback checks it in both
     * onCreateLoader and onLoadFinished.
     */
    public static final int LOADER_ID_DETAIL_LIST = 2;

    @Bind(R.id.llForm) LinearLayout llForm;
    @Bind(R.id.tvCarInformation) TextView tvCarInformation;
    @Bind(R.id.tvNode) TextView tvNode;
    @Bind(R.id.lvDetails) ListView lvDetails;
    @Bind(R.id.flProgress) FrameLayout flProgress;

    private int mTypId;
    private int mModId;
    private int mNodeId;
    private String mNodeName;
    private String mCarData;
    private ArrayList<CarNodeItem> mCategories;
    private CarDetailItemAdapter mCarDetailItemAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is used without a null check, so the fragment must be created with
        // arguments, as CatalogDetailList.loadFragment does.
        mTypId = getArguments().getInt(CatalogDetailList.EXT_IN_TYP_ID, 0);
        mModId = getArguments().getInt(CatalogDetailList.EXT_IN_MOD_ID, 0);
        mNodeId = getArguments().getInt(CatalogDetailList.EXT_IN_NODE_ID, 0);
        mNodeName = getArguments().getString(CatalogDetailList.EXT_IN_NODE_NAME);
        mCarData = getArguments().getString(CatalogDetailList.EXT_IN_CAR_DATA);
        if(getArguments().containsKey(CatalogDetailList.EXT_IN_CATEGORY_LIST)) {
            mCategories = getArguments().getParcelableArrayList(CatalogDetailList.EXT_IN_CATEGORY_LIST);
        }

        // Only the typ and node ids reach the loader. The mod id, names and categories stay in the
        // fragment for display and navigation.
        final Bundle data = new Bundle();
        data.putInt(CarDetailListAsyncLoader.ARG_TYP_ID, mTypId);
        data.putInt(CarDetailListAsyncLoader.ARG_NODE_ID, mNodeId);
        // initLoader returns the loader already registered under this id, if there is one, instead
        // of creating another.
        getLoaderManager().initLoader(LOADER_ID_DETAIL_LIST, data, new CarDetailListCallback());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root element's layout parameters are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_catalog_detail_list, null);
    }

    @Override
    protected void initControls(View view){
        ButterKnife.bind(this, view);
        // The form stays hidden behind the progress frame until onLoadFinished reverses both.
        llForm.setVisibility(View.GONE);
        flProgress.setVisibility(View.VISIBLE);

        lvDetails.setOnItemClickListener(mCarDetailSelectedListener);
    }

    @Override
    protected void loadData(){
        tvNode.setText(mNodeName);
        tvCarInformation.setText(mCarData);

        // The adapter starts empty; onLoadFinished clears and refills this same instance.
        mCarDetailItemAdapter = new CarDetailItemAdapter(getActivity());
        lvDetails.setAdapter(mCarDetailItemAdapter);
    }

    /**
     * Packs the node context and the tapped part's fields into a bundle for CatalogDetail, adding
     * categories only when present. A null item at the position starts nothing.
     */
    private AdapterView.OnItemClickListener mCarDetailSelectedListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CarDetailNodeItem selectedItem = (CarDetailNodeItem) parent.getItemAtPosition(position);
            if(selectedItem != null) {
                Bundle data = new Bundle();
                data.putInt("typ_id", mTypId);
                data.putInt("mod_id", mModId);
                data.putInt("node_id", mNodeId);
                data.putString("node_name", mNodeName);
                data.putString("car_data", mCarData);
                data.putString("detail_art_number", selectedItem.getDetailArtNumber());
                data.putString("manufacturer", selectedItem.getManufacturer());
                data.putString("detail_name", selectedItem.getName());
                data.putString("detail_code", selectedItem.getArticle());
                data.putBoolean("detail_is_images", selectedItem.isImages());
                data.putBoolean("detail_is_properties", selectedItem.isProperties());
                data.putBoolean("detail_is_applying", selectedItem.isApplying());
                if(mCategories != null){
                    data.putParcelableArrayList("category_list", mCategories);
                }

                ActivityHelper.startActivity(getActivity(), CatalogDetail.class, true, data);
            }
        }
    };

    private class CarDetailListCallback implements LoaderManager.LoaderCallbacks<CarDetailNodeListResponse> {

        @Override
        public Loader<CarDetailNodeListResponse> onCreateLoader(int id, Bundle args) {
            // Any other id gives null, since this callback serves only the detail list loader.
            if(id == LOADER_ID_DETAIL_LIST) {
                return new CarDetailListAsyncLoader(getActivity(), args);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<CarDetailNodeListResponse> loader, CarDetailNodeListResponse data) {
            if (loader.getId() == LOADER_ID_DETAIL_LIST) {
                // The adapter is cleared before success is checked, so a failed response shows an
                // empty list with the form visible rather than old rows.
                mCarDetailItemAdapter.clear();
                if (data.isSuccess()) {
                    // Items are added one by one from the response's detail list, and
                    // notifyDataSetChanged below refreshes the ListView.
                    for(int i = 0; i < data.getDetails().size(); i++) {
                        mCarDetailItemAdapter.add(data.getDetails().get(i));
                    }
                }

                mCarDetailItemAdapter.notifyDataSetChanged();
                llForm.setVisibility(View.VISIBLE);
                flProgress.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoaderReset(Loader<CarDetailNodeListResponse> loader) {

        }
    }

    /**
     * The class is static and keeps only the application context, so the background load holds no
     * reference to the fragment or activity.
     */
    private static class CarDetailListAsyncLoader extends AsyncTaskLoader<CarDetailNodeListResponse> {
        public static final String ARG_TYP_ID = "typ_id";
        public static final String ARG_NODE_ID = "node_id";

        private Context mContext;
        private int mTypId;
        private int mNodeId;

        /**
         * A null args bundle leaves both ids at 0.
         */
        public CarDetailListAsyncLoader(Context context, Bundle args) {
            super(context);

            this.mContext = context.getApplicationContext();
            if(args != null) {
                mTypId = args.getInt(ARG_TYP_ID, 0);
                mNodeId = args.getInt(ARG_NODE_ID, 0);
            }
        }

        @Override
        public CarDetailNodeListResponse loadInBackground() {
            // A new WebServiceManager is built on each load with the department id current at that
            // moment, so a department chosen later applies to the next load.
            WebServiceManager mWebServiceManager = new WebServiceManager(mContext, App.getDepartmentId());
            CarDetailNodeListResponse response = mWebServiceManager.getCarDetailNodeListByNode(mTypId, mNodeId);
            return response;
        }

        @Override
        protected void onStartLoading() {
            // Every start of the loader calls forceLoad, so a new request runs each time it
            // starts; no result is cached here.
            forceLoad();
        }
    }
}

/*
 * Shows a detail's name, catalog code and property list fetched from a web service. onCreate reads
 * the detail identifiers from the fragment arguments. initControls binds the views and shows only
 * the progress frame, and loadData starts a loader with the identifiers. The loader looks the
 * detail up by arl id when one is given, or else by manufacturer plus article number. The callback
 * then hides progress and shows either the filled list or the empty frame.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.properties;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.EvaluateDetailInfoArlResponse;
import ru.alrevik.client.ws.response.Property;

public class CatalogDetailPropertiesFragment extends BaseFragment {

	/**
	 * This id ties the loader started in loadData to the case checked in the callbacks, and both
	 * switches ignore any other id.
	 */
	public static final int LOADER_ID_DETAIL_INFO = 2;

	private int mTypId;
	private int mNodeId;
	private String mNodeName;
	private int mDetailArlId;
	private String mDetailArtNumber;
	private String mManufacturer;

	@Bind(R.id.tvDetailName) TextView tvDetailName;
	@Bind(R.id.tvCode) TextView tvCode;
	@Bind(R.id.lvProperties) ListView lvProperties;

	@Bind(R.id.flProgress) FrameLayout flProgress;
	@Bind(R.id.flEmpty) FrameLayout flEmpty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() is read without a null check, so the fragment must be created with
		// arguments, as the activity's loadFragment does.
		mTypId = getArguments().getInt(CatalogDetailProperties.EXT_IN_TYP_ID, 0);
		mNodeId = getArguments().getInt(CatalogDetailProperties.EXT_IN_NODE_ID, 0);
		mNodeName = getArguments().getString(CatalogDetailProperties.EXT_IN_NODE_NAME);

		mDetailArlId = getArguments().getInt(CatalogDetailProperties.EXT_IN_DETAIL_ARL_ID, 0);
		mDetailArtNumber = getArguments().getString(CatalogDetailProperties.EXT_IN_DETAIL_ART_NUMBER);
		mManufacturer = getArguments().getString(CatalogDetailProperties.EXT_IN_MANUFACTURER);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_catalog_detail_properties, null);
		return view;
	}

	@Override
	protected void initControls(View view) {
		ButterKnife.bind(this, view);
		// At first only the progress frame is visible, and the load callback later swaps it for
		// the list or the empty frame. The callback uses these bound views, so binding must happen
		// before results arrive.
		lvProperties.setVisibility(View.GONE);
		flProgress.setVisibility(View.VISIBLE);
		flEmpty.setVisibility(View.GONE);
	}

	@Override
	protected void loadData(){

		Bundle params = new Bundle();
		params.putInt(GetDetailInfoAsyncLoader.ARG_DETAIL_ARL_ID, mDetailArlId);
		params.putString(GetDetailInfoAsyncLoader.ARG_DETAIL_ART_NUMBER, mDetailArtNumber);
		params.putString(GetDetailInfoAsyncLoader.ARG_MANUFACTURER, mManufacturer);
		// initLoader reuses an existing loader with this id, keeping its earlier arguments and
		// delivering any result it already has, rather than starting a new request.
		getLoaderManager().initLoader(LOADER_ID_DETAIL_INFO, params, new DetailInfoCallback());

	}

	/**
	 * Async Loader class for detail info response from web service.
	 */
	private static class GetDetailInfoAsyncLoader extends AsyncTaskLoader<EvaluateDetailInfoArlResponse> {
		/** Detail ID.*/
		public static final String ARG_DETAIL_ARL_ID = "detail_arl_id";

		/** Detail art number key. */
		public static final String ARG_DETAIL_ART_NUMBER = "detail_art_number";

		/** Manufacturer.*/
		public static final String ARG_MANUFACTURER = "manufacturer";

		/** Context object. */
		private Context mContext;

		/** Detail arl ID */
		private int mDetailArlId;

		/** Detail art number. */
		private String mDetailArtNumber;
		/** Manufacturer. */
		private String mManufacturer;

		/**
		 * Create object.
		 *
		 * @param context Context object.
		 * @param args Loader arguments.
		 */
		public GetDetailInfoAsyncLoader(Context context, Bundle args) {
			super(context);
			// Only the application context is kept, so the loader holds no reference to the
			// activity.
			mContext = context.getApplicationContext();

			if (args != null) {
				mDetailArlId = args.getInt(ARG_DETAIL_ARL_ID, 0);
				mDetailArtNumber = args.getString(ARG_DETAIL_ART_NUMBER);
				mManufacturer = args.getString(ARG_MANUFACTURER);
			}
		}

		@Override
		public EvaluateDetailInfoArlResponse loadInBackground() {
			WebServiceManager wsManager = new WebServiceManager(mContext, App.getDepartmentId());
			// An arl id of zero, the default when none was passed, selects the lookup by
			// manufacturer and article number instead.
			if (mDetailArlId > 0) {
				return wsManager.getDetailInfoByArlId(mDetailArlId, 1, -1);
			} else {
				return wsManager.getDetailInfoByBrandandDetailNumber(mManufacturer, mDetailArtNumber, 1, -1);
			}
		}

		@Override
		protected void onStartLoading() {
			// Each start of loading forces a new request, and no result is cached here, so every
			// start queries the web service again.
			forceLoad();
		}

	}

	/**
	 * Callback class for detail info response from web service.
	 */
	private class DetailInfoCallback implements LoaderManager.LoaderCallbacks<EvaluateDetailInfoArlResponse> {

		@Override
		public Loader<EvaluateDetailInfoArlResponse> onCreateLoader(int id, Bundle args) {
			// For any id other than LOADER_ID_DETAIL_INFO, this method returns null.
			Loader<EvaluateDetailInfoArlResponse> loader = null;
			switch (id) {
				case LOADER_ID_DETAIL_INFO:
					loader = new GetDetailInfoAsyncLoader(getActivity(), args);
					break;
			}

			return loader;
		}

		@Override
		public void onLoadFinished(Loader<EvaluateDetailInfoArlResponse> loader, EvaluateDetailInfoArlResponse data) {
			switch (loader.getId()) {
				case LOADER_ID_DETAIL_INFO:
					flProgress.setVisibility(View.GONE);
					// A successful response with an empty property list is handled like a failure:
					// it shows the empty frame and leaves name and code unset.
					if (data.isSuccess() && !data.getProperties().isEmpty()) {

						tvDetailName.setText(data.getName());
						tvCode.setText("Каталожный код: " + data.getArticle());

						lvProperties.setVisibility(View.VISIBLE);
						// A new adapter is built for each result and filled with the properties
						// before it is attached to the list.
						ArrayAdapter<Property> adapter = new CarDetailPropertyItemAdapter(getActivity());
						adapter.addAll(data.getProperties());
						adapter.notifyDataSetChanged();
						lvProperties.setAdapter(adapter);
					} else {
						flEmpty.setVisibility(View.VISIBLE);
					}
					break;
			}
		}

		/**
		 * Nothing is cleared on reset, so the list keeps showing the adapter it already has.
		 */
		@Override
		public void onLoaderReset(Loader<EvaluateDetailInfoArlResponse> loader) {

		}
	}

}

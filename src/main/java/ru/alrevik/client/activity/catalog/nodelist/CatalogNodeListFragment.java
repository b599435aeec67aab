/*
 * Shows one level of a car's parts catalog tree and lets the user walk down it. mCategories holds
 * the path from the top node to the current node. The spinner displays that path with its last
 * entry selected, and the list shows the children of the selected entry, which
 * CarCatalogTreeNodeAsyncLoader fetches from the web service. Picking a list entry that has
 * descendants pushes it onto the path; picking a spinner entry or pressing back trims the path and
 * reloads. A leaf opens CatalogDetailList, and a second loader fetches the model information shown
 * above the list.
 */
package ru.alrevik.client.activity.catalog.nodelist;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.catalog.detaillist.CatalogDetailList;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.CarNodeItem;
import ru.alrevik.client.ws.response.CarNodeListResponse;
import ru.alrevik.client.ws.response.ModelInfoResponse;

public class CatalogNodeListFragment extends BaseFragment {

	// This is the Adapter being used to display the list's data
	private CarNodeItemAdapter mCarNodeAdapter;

	/**
	 * Loader ids. Each callback class creates a loader only for its own id.
	 */
	public static final int LOADER_ID_MODEL_INFO = 1;

	public static final int LOADER_ID_CATALOG_NODE = 2;

	// Modification identifier
	private int mTypId;

	private int mModId;

	@Bind(R.id.llForm)
	LinearLayout llForm;

	@Bind(R.id.tvCarInformation)
	TextView tvCarInformation;

	@Bind(R.id.snCategory)
	Spinner snCategory;

	@Bind(R.id.lvCategories)
	ListView lvCategories;

	@Bind(R.id.flProgress)
	FrameLayout flProgress;

	// Current car information
	private String mCarData;

	/**
	 * Path from the top node (id 10001) to the node whose children are listed; its last entry is
	 * the current node. It is null until it is filled from the arguments, from saved state or in
	 * loadData.
	 */
	private ArrayList<CarNodeItem> mCategories;
	private ArrayAdapter<CarNodeItem> mCategoryAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTypId = this.getArguments().getInt(
				CatalogNodeList.EXT_IN_TYP_ID, 0);
		mModId = this.getArguments().getInt(
				CatalogNodeList.EXT_IN_MOD_ID, 0);
		ArrayList<CarNodeItem> tempCat = this
				.getArguments()
				.getParcelableArrayList(
						CatalogNodeList.EXT_IN_CATEGORY_LIST);

		// A missing or empty list in the arguments leaves mCategories null, so that loadData seeds
		// it with the top node.
		if (tempCat != null && !tempCat.isEmpty()) {
			mCategories = tempCat;
		}

		Bundle args = new Bundle();
		args.putInt(GetModelInfoAsyncLoader.ARG_TYP_ID, mTypId);
		// initLoader reuses an existing loader with the same id, so a recreated fragment gets the
		// earlier result instead of fetching again.
		getLoaderManager().initLoader(LOADER_ID_MODEL_INFO, args,
				new ModelInfoCallback());

		args = new Bundle();
		args.putInt(
				CarCatalogTreeNodeAsyncLoader.ARG_TYP_ID, mTypId);
		// The first node request always names the top node 10001, whatever path came in the
		// arguments.
		args.putInt(
				CarCatalogTreeNodeAsyncLoader.ARG_NODE_ID, 10001);
		getLoaderManager().initLoader(LOADER_ID_CATALOG_NODE, args,
				new CarCatalogTreeNodeCallback());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_catalog_node_list, null);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the path under the key that onRestoreInstanceState reads back.
		outState.putParcelableArrayList("mCategories", mCategories);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null
				&& savedInstanceState.containsKey("mCategories")) {
			mCategories = savedInstanceState
					.getParcelableArrayList("mCategories");
		}
	}

	/**
	 * Initialize graphical view objects
	 */
	@Override
	protected void initControls(View view) {
		// Binding fills the @Bind fields through the matching ViewBinder; they are null before
		// this call.
		ButterKnife.bind(this, view);

		// The form stays hidden behind the progress frame until a node list arrives in
		// CarCatalogTreeNodeCallback.
		llForm.setVisibility(View.GONE);
		flProgress.setVisibility(View.VISIBLE);
		snCategory.setOnItemSelectedListener(mCategoryItemSelectedListener);
		lvCategories.setOnItemClickListener(mCarNodeItemSelectedListener);

		// Back key moves up one category level.
		view.setFocusableInTouchMode(true);
		// The root view must be focusable and focused to receive key events through the listener
		// below.
		view.requestFocus();

		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP keeps one press from being handled twice, once for key
				// down and once for key up.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// With a single entry left, the top node is current, so the event is not
						// consumed and the activity's own back handling runs. Example: the path
						// [top, A, B] becomes [top, A], and A's children load.
						if (mCategories.size() > 1) {
							mCategories.remove(mCategories.size() - 1);
							refreshCategorySpinner();
							refreshCategoryNodes(
									mCategories.get(mCategories.size() - 1)
											.getId());

							return true;
						}
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void loadData() {
		// Seeds the path with the top node when neither the arguments nor saved state supplied
		// one.
		if (mCategories == null) {
			mCategories = new ArrayList<CarNodeItem>();
			CarNodeItem item = new CarNodeItem();
			item.setId(10001); // Top level node
			item.setName("Верхний уровень");
			mCategories.add(item);
		}

		// The adapter starts empty and is filled only by CarCatalogTreeNodeCallback.
		mCarNodeAdapter = new CarNodeItemAdapter(getActivity());
		lvCategories.setAdapter(mCarNodeAdapter);

		refreshCategorySpinner();
	}

	private void refreshCategorySpinner() {
		// Rebuilds the spinner over mCategories itself, so the spinner always shows the current
		// path. This method starts no load; the node list for the selected last entry is requested
		// by mCategoryItemSelectedListener.
		llForm.setVisibility(View.GONE);
		flProgress.setVisibility(View.VISIBLE);

		mCategoryAdapter = new ArrayAdapter<CarNodeItem>(getActivity(),
				android.R.layout.simple_spinner_item, mCategories);
		mCategoryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		snCategory.setAdapter(mCategoryAdapter);

		// Select the item in spinner.
		snCategory.setSelection(mCategories.size() - 1);
	}

	private void refreshCategoryNodes(int nodeId) {
		llForm.setVisibility(View.GONE);
		flProgress.setVisibility(View.VISIBLE);

		Bundle args = new Bundle();
		args.putInt(CarCatalogTreeNodeAsyncLoader.ARG_TYP_ID, mTypId);
		args.putInt(CarCatalogTreeNodeAsyncLoader.ARG_NODE_ID, nodeId);
		// restartLoader drops any running load for this id and starts a new one with the new node;
		// initLoader would keep the old arguments instead.
		getLoaderManager().restartLoader(LOADER_ID_CATALOG_NODE, args,
				new CarCatalogTreeNodeCallback());
	}

	private AdapterView.OnItemSelectedListener mCategoryItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// Trims the path so that the chosen entry becomes its last. With [top, A, B] and
			// position 0, B and A are removed, and the top node's children load.
			while (mCategories.size() - 1 > position) {
				mCategories.remove(mCategories.size() - 1);
			}

			refreshCategoryNodes(mCategories.get(position).getId());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemClickListener mCarNodeItemSelectedListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CarNodeItem cn = (CarNodeItem) parent.getItemAtPosition(position);
			if (cn != null) {
				// A node with descendants is pushed onto the path; the spinner refresh then
				// selects it, and its children load through the spinner listener.
				if (cn.isDescendants()) {
					mCategories.add(cn);
					refreshCategorySpinner();
				} else {
					// A leaf opens the detail list and passes the ids, the node, the model text
					// from ModelInfoCallback and the current path. mCarData is still null if the
					// model info has not arrived yet.
					Bundle args = new Bundle();
					args.putInt("typ_id",
							mTypId);
					args.putInt("mod_id",
							mModId);
					args.putInt("node_id",
							cn.getId());
					args.putString("node_name",
							cn.getName());
					args.putString("car_data",
							mCarData);
					args.putParcelableArrayList(
							CatalogNodeList.EXT_IN_CATEGORY_LIST,
							mCategories);

					ActivityHelper.startActivity(getActivity(),
							CatalogDetailList.class, true, args);
				}
			}

		}
	};

	private class ModelInfoCallback implements
			LoaderManager.LoaderCallbacks<ModelInfoResponse> {
		@Override
		public Loader<ModelInfoResponse> onCreateLoader(int id, Bundle args) {
			Loader<ModelInfoResponse> loader = null;
			// Returns null for any other id; this callback is registered only for
			// LOADER_ID_MODEL_INFO.
			if (id == LOADER_ID_MODEL_INFO) {
				loader = new GetModelInfoAsyncLoader(getActivity(), args);
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<ModelInfoResponse> loader,
				ModelInfoResponse resp) {
			if (loader.getId() == LOADER_ID_MODEL_INFO) {
				// The response's text form is kept so that it can be passed on when a leaf is
				// opened.
				mCarData = resp.toString();
				tvCarInformation.setVisibility(View.VISIBLE);
				tvCarInformation.setText(mCarData);
			}
		}

		@Override
		public void onLoaderReset(Loader<ModelInfoResponse> loader) {

		}
	}

	private static class GetModelInfoAsyncLoader extends
			AsyncTaskLoader<ModelInfoResponse> {
		public static final String ARG_TYP_ID = "typ_id";

		private Context mContext;
		private int typId;

		public GetModelInfoAsyncLoader(Context context, Bundle args) {
			super(context);
			// Keeps the application context, so the loader, which can outlive the fragment, holds
			// no reference to the activity.
			mContext = context.getApplicationContext();

			if (args != null) {
				typId = args.getInt(ARG_TYP_ID, 0);
			}
		}

		@Override
		public ModelInfoResponse loadInBackground() {
			// Runs on a background thread. The model id comes from the app-wide catalog cache, and
			// the typ id comes from the loader arguments.
			WebServiceManager wsManager = new WebServiceManager(mContext,
					App.getDepartmentId());

			final int modelId = App.getCatalogCacheManager().getModelId();
			ModelInfoResponse resp = wsManager.getModelInfoByTypId(typId,
					modelId);

			return resp;
		}

		/**
		 * forceLoad runs on every start, so no result is kept across starts and each start fetches
		 * again.
		 */
		@Override
		protected void onStartLoading() {
			// Start Loading
			forceLoad();
		}
	}

	private class CarCatalogTreeNodeCallback implements
			LoaderManager.LoaderCallbacks<CarNodeListResponse> {
		@Override
		public Loader<CarNodeListResponse> onCreateLoader(int id, Bundle args) {
			Loader<CarNodeListResponse> loader = null;
			if (id == LOADER_ID_CATALOG_NODE) {
				loader = new CarCatalogTreeNodeAsyncLoader(getActivity(), args);
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<CarNodeListResponse> loader,
				CarNodeListResponse resp) {

			if (loader.getId() == LOADER_ID_CATALOG_NODE) {
				mCarNodeAdapter.clear();
				// A failed response leaves the list empty, but the form is still shown and the
				// progress hidden.
				if (resp.isSuccess()) {
					for (int i = 0; i < resp.getNodes().size(); i++) {
						mCarNodeAdapter.add(resp.getNodes().get(i));
					}
				}
				mCarNodeAdapter.notifyDataSetChanged();
				llForm.setVisibility(View.VISIBLE);
				flProgress.setVisibility(View.GONE);
			}

			// Scrolls the list back to its first item for the new level.
			lvCategories.setSelectionAfterHeaderView();
		}

		@Override
		public void onLoaderReset(Loader<CarNodeListResponse> loader) {

		}
	}

	private static class CarCatalogTreeNodeAsyncLoader extends
			AsyncTaskLoader<CarNodeListResponse> {
		public static final String ARG_TYP_ID = "typ_id";
		public static final String ARG_NODE_ID = "node_id";

		private Context mContext;

		private int mTypId;

		private int mNodeId;

		public CarCatalogTreeNodeAsyncLoader(Context context, Bundle args) {
			super(context);
			// Same application-context rule as in GetModelInfoAsyncLoader.
			mContext = context.getApplicationContext();

			if (args != null) {
				mTypId = args.getInt(ARG_TYP_ID, 0);
				// Missing arguments leave both ids at 0.
				mNodeId = args.getInt(ARG_NODE_ID, 0);
			}
		}

		@Override
		public CarNodeListResponse loadInBackground() {
			WebServiceManager wsManager = new WebServiceManager(mContext,
					App.getDepartmentId());
			final int modelId = App.getCatalogCacheManager().getModelId();
			CarNodeListResponse resp = wsManager.getCarCatalogTreeNode(mTypId,
					mNodeId, modelId);

			return resp;
		}

		@Override
		protected void onStartLoading() {
			// Start Loading
			forceLoad();
		}
	}

}

/*
 * Shows one catalog part. It reads the values CatalogDetail put into its arguments, writes header
 * text, and builds a menu list whose rows depend on three availability flags, plus one row that is
 * always present. Tapping a row dispatches on that row's id. Depending on the id, it opens the
 * photo, properties or applicability screen with a copy of the same values, or it starts a search
 * by the part code. That search first asks for a department through a dialog when none is chosen
 * yet. initControls must bind the views before loadData writes into them.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Search;
import ru.alrevik.client.activity.catalog.detaillist.detail.applicability.CatalogDetailApplicability;
import ru.alrevik.client.activity.catalog.detaillist.detail.photo.CatalogDetailPhoto;
import ru.alrevik.client.activity.catalog.detaillist.detail.properties.CatalogDetailProperties;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.widget.DepartmentSelectionDialog;
import ru.alrevik.client.ws.response.CarNodeItem;

public class CatalogDetailFragment extends BaseFragment {
	private int mModId;
	private int mTypId;
	private int mNodeId;
	private String mNodeName;
	private String mCarData;
	private String mDetailArtNumber;
	private String mManufacturer;
	private String mDetailName;	
	private String mDetailCode;
	private boolean mDetailIsImages;
	private boolean mDetailIsProperties;
	private boolean mDetailIsApplying;	
	/**
	 * Null when the arguments carry no category list; each launch method then omits the key.
	 */
	private ArrayList<CarNodeItem> mCategories;
	
	@Bind(R.id.tvCarInformation)
	TextView tvCarInformation;
	
	@Bind(R.id.tvNode)
	TextView tvNode;
	
	@Bind(R.id.tvDetailName)
	TextView tvDetailName;
	
	@Bind(R.id.tvCode)
	TextView tvCode;
	
	@Bind(R.id.lv)
	ListView mListView;	
	
	/**
	 * Created in initControls; fillAdapter supplies its rows.
	 */
	private CatalogDetailAdapter mAdapter;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Assumes arguments were set, as CatalogDetail.loadFragment does; a fragment created
		// without them fails here on a null bundle.
		mTypId = getArguments().getInt(CatalogDetail.EXT_IN_TYP_ID, 0);
		mModId = getArguments().getInt(CatalogDetail.EXT_IN_MOD_ID, 0);
		mNodeId = getArguments().getInt(CatalogDetail.EXT_IN_NODE_ID, 0);
		mNodeName = getArguments().getString(CatalogDetail.EXT_IN_NODE_NAME);
		mCarData =  getArguments().getString(CatalogDetail.EXT_IN_CAR_DATA);
		mDetailArtNumber =  getArguments().getString(CatalogDetail.EXT_IN_DETAIL_ART_NUMBER);
		mManufacturer = getArguments().getString(CatalogDetail.EXT_IN_MANUFACTURER);
		mDetailName = getArguments().getString(CatalogDetail.EXT_IN_DETAIL_NAME);
		mDetailCode = getArguments().getString(CatalogDetail.EXT_IN_DETAIL_CODE);
		mDetailIsImages = getArguments().getBoolean(CatalogDetail.EXT_IN_DETAIL_IS_IMAGES, false);
		mDetailIsProperties = getArguments().getBoolean(CatalogDetail.EXT_IN_DETAIL_IS_PROPERTIES, false);
		mDetailIsApplying = getArguments().getBoolean(CatalogDetail.EXT_IN_DETAIL_IS_APPLYING, false);
		
		if (getArguments().containsKey(CatalogDetail.EXT_IN_CATEGORY_LIST))
			mCategories = getArguments().getParcelableArrayList(CatalogDetail.EXT_IN_CATEGORY_LIST);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters from the container are not applied to
		// the root view.
		View view = inflater.inflate(R.layout.fragment_catalog_detail, null);
				
		return view;
	}
	
	@Override
	protected void initControls(View view) {
		// Binding has to come first, since mListView is null until then.
		ButterKnife.bind(this, view);
		mAdapter = new CatalogDetailAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		fillAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CatalogDetailViewItem item = (CatalogDetailViewItem) parent.getItemAtPosition(position);
				if (item != null) {
					// Dispatches on the row's id, not its position, because fillAdapter adds rows
					// in the order 1, 3, 2, 4 and skips disabled ones. With only the properties
					// flag set, the rows are ids 2 and 4, so position 0 opens properties. Any
					// other id is ignored.
					int itemId = item.getId();
					switch (itemId) {
					case 1: 
						showPhotos(); 
						break;
					case 2: 
						showProperties(); 
						break;
					case 3: 
						showApplying(); 
						break;
					case 4: 
						searchByCode(mDetailCode); 
						break;
					}
				}
			}
		});
	}
	
	private void showApplying() {
		// Forwards every value, including the mod id, the three flags and the categories, so the
		// applicability screen receives the full set this fragment was given.
		Bundle extras = new Bundle();
		extras.putInt(CatalogDetail.EXT_IN_TYP_ID, mTypId);
		extras.putInt(CatalogDetail.EXT_IN_MOD_ID, mModId);
		extras.putInt(CatalogDetail.EXT_IN_NODE_ID, mNodeId);
		extras.putString(CatalogDetail.EXT_IN_NODE_NAME, mNodeName);
		extras.putString(CatalogDetail.EXT_IN_CAR_DATA, mCarData);
		extras.putString(CatalogDetail.EXT_IN_DETAIL_ART_NUMBER, mDetailArtNumber);
		extras.putString(CatalogDetail.EXT_IN_MANUFACTURER, mManufacturer);
		extras.putString(CatalogDetail.EXT_IN_DETAIL_NAME, mDetailName);
		extras.putString(CatalogDetail.EXT_IN_DETAIL_CODE, mDetailCode);
		extras.putBoolean(CatalogDetail.EXT_IN_DETAIL_IS_IMAGES, mDetailIsImages);
		extras.putBoolean(CatalogDetail.EXT_IN_DETAIL_IS_PROPERTIES, mDetailIsProperties);
		extras.putBoolean(CatalogDetail.EXT_IN_DETAIL_IS_APPLYING, mDetailIsApplying);	
		if (mCategories != null)
			extras.putParcelableArrayList(CatalogDetail.EXT_IN_CATEGORY_LIST, mCategories);
		ActivityHelper.startActivity(getActivity(), CatalogDetailApplicability.class, true, extras);
	}

	private void showProperties() {
		// Unlike showApplying, this bundle carries no mod id; everything else is forwarded
		// unchanged.
		Bundle extras = new Bundle();
		extras.putInt(CatalogDetail.EXT_IN_TYP_ID, mTypId);
		extras.putInt(CatalogDetail.EXT_IN_NODE_ID, mNodeId);
		extras.putString(CatalogDetail.EXT_IN_NODE_NAME, mNodeName);
		extras.putString(CatalogDetail.EXT_IN_CAR_DATA, mCarData);
		extras.putString(CatalogDetail.EXT_IN_DETAIL_ART_NUMBER, mDetailArtNumber);
		extras.putString(CatalogDetail.EXT_IN_MANUFACTURER, mManufacturer);
		extras.putString(CatalogDetail.EXT_IN_DETAIL_NAME, mDetailName);
		extras.putString(CatalogDetail.EXT_IN_DETAIL_CODE, mDetailCode);
		extras.putBoolean(CatalogDetail.EXT_IN_DETAIL_IS_IMAGES, mDetailIsImages);
		extras.putBoolean(CatalogDetail.EXT_IN_DETAIL_IS_PROPERTIES, mDetailIsProperties);
		extras.putBoolean(CatalogDetail.EXT_IN_DETAIL_IS_APPLYING, mDetailIsApplying);	
		if (mCategories != null)
			extras.putParcelableArrayList(CatalogDetail.EXT_IN_CATEGORY_LIST, mCategories);	
		
		ActivityHelper.startActivity(getActivity(), CatalogDetailProperties.class, true, extras);
	}
	
	private void showPhotos() {
		// As in showProperties, the mod id is left out of the forwarded values.
		Bundle extras = new Bundle();
		extras.putInt(CatalogDetail.EXT_IN_TYP_ID, mTypId);
		extras.putInt(CatalogDetail.EXT_IN_NODE_ID, mNodeId);
		extras.putString(CatalogDetail.EXT_IN_NODE_NAME, mNodeName);
		extras.putString(CatalogDetail.EXT_IN_CAR_DATA, mCarData);
		extras.putString(CatalogDetail.EXT_IN_DETAIL_ART_NUMBER, mDetailArtNumber);
		extras.putString(CatalogDetail.EXT_IN_MANUFACTURER, mManufacturer);
		extras.putString(CatalogDetail.EXT_IN_DETAIL_NAME, mDetailName);
		extras.putString(CatalogDetail.EXT_IN_DETAIL_CODE, mDetailCode);
		extras.putBoolean(CatalogDetail.EXT_IN_DETAIL_IS_IMAGES, mDetailIsImages);
		extras.putBoolean(CatalogDetail.EXT_IN_DETAIL_IS_PROPERTIES, mDetailIsProperties);
		extras.putBoolean(CatalogDetail.EXT_IN_DETAIL_IS_APPLYING, mDetailIsApplying);	
		if (mCategories != null)
			extras.putParcelableArrayList(CatalogDetail.EXT_IN_CATEGORY_LIST, mCategories);
		
		ActivityHelper.startActivity(getActivity(), CatalogDetailPhoto.class, true, extras);
	}
	
	private void fillAdapter(CatalogDetailAdapter adapter) {
		// Clearing first keeps a repeated call from duplicating rows.
		adapter.clear();
		// Optional rows follow the flags; the ids set here are the ones the click listener
		// switches on.
		if (mDetailIsImages) {
			CatalogDetailViewItem photoItem = new CatalogDetailViewItem();
			photoItem.setId(1);
			photoItem.setTitle("Фото");
			photoItem.setIconResId(R.drawable.ic_image);
			adapter.add(photoItem);
		}
		
		if (mDetailIsApplying) {
			CatalogDetailViewItem applyItem = new CatalogDetailViewItem();
			applyItem.setId(3);
			applyItem.setTitle("Применимость");
			applyItem.setIconResId(R.drawable.ic_car);
			adapter.add(applyItem);
		}
		
		if (mDetailIsProperties) {
			CatalogDetailViewItem propertiesItem = new CatalogDetailViewItem();
			propertiesItem.setId(2);
			propertiesItem.setTitle("Параметры");
			propertiesItem.setIconResId(R.drawable.ic_tools);
			adapter.add(propertiesItem);
		}
		
		// Added regardless of the flags, so the list always has at least this one row.
		CatalogDetailViewItem priceItem = new CatalogDetailViewItem();
		priceItem.setId(4);
		priceItem.setTitle("Цена");
		priceItem.setIconResId(R.drawable.ic_money_bill_alt);
		adapter.add(priceItem);
		
		adapter.notifyDataSetChanged();
	}
	
	private void searchByCode(String code) {
		// Fixed request settings for Search: the part code as the query, plus numeric mode values
		// and a flag. The bundle is final so the dialog callback can capture it.
		final Bundle extras = new Bundle();
		extras.putString("request_string", code);
		extras.putInt("searching_type", 0);
		extras.putInt("output_type", 1);
		extras.putBoolean("display_analog", true);
		extras.putInt("back_redirect_page", 3);
		
		// A department id below 1 means none is chosen. In that case Search starts only when the
		// dialog's positive action fires; otherwise it starts at once.
		if (App.getDepartmentId() < 1) {
			// The activity is captured now because the callback runs later and uses it to start
			// Search.
			final Activity context = getActivity();
			DepartmentSelectionDialog d = new DepartmentSelectionDialog(context);
			d.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
				
				@Override
				public void onAction() {
					ActivityHelper.startActivity(context, Search.class, true, extras);
				}
			});
			
			d.getDialog().show();
		}
		else
			ActivityHelper.startActivity(getActivity(), Search.class, true, extras);
	}
	
	@Override
	protected void loadData() {
		// A null text field displays as empty. A null code still shows the label followed by the
		// word null, because of string concatenation.
		tvNode.setText(mNodeName);
		tvCarInformation.setText(mCarData);
		tvDetailName.setText(mDetailName);
		tvCode.setText("Каталожный код: " + mDetailCode);
	}
}

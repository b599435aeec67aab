/*
 * Hosts the screen for one catalog part. It copies the incoming intent extras into fields, records
 * them in the app-wide catalog cache, and hands the same values to a CatalogDetailFragment as its
 * arguments. The key constants are shared with the fragment and the screens it opens, so every hop
 * reads and writes the same names. Back navigation builds a smaller bundle with only the car and
 * node context and opens CatalogDetailList with it.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ru.alrevik.client.App;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.catalog.detaillist.CatalogDetailList;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.ws.response.CarNodeItem;

public class CatalogDetail extends BaseActivity {
	
	/**
	 * Bundle keys for this screen's inputs; the fragment and the screens it launches reuse them,
	 * so renaming one breaks the hand-off on both sides.
	 */
	public static final String EXT_IN_MOD_ID = "mod_id";
	public static final String EXT_IN_TYP_ID = "typ_id";
	public static final String EXT_IN_NODE_ID = "node_id";
	public static final String EXT_IN_NODE_NAME = "node_name";
	public static final String EXT_IN_CAR_DATA = "car_data";
	public static final String EXT_IN_CATEGORY_LIST = "category_list";
	public static final String EXT_IN_DETAIL_ART_NUMBER = "detail_art_number";
	public static final String EXT_IN_MANUFACTURER = "manufacturer";
	public static final String EXT_IN_DETAIL_NAME = "detail_name";
	public static final String EXT_IN_DETAIL_CODE = "detail_code";
	public static final String EXT_IN_DETAIL_IS_IMAGES = "detail_is_images";
	public static final String EXT_IN_DETAIL_IS_PROPERTIES = "detail_is_properties";
	public static final String EXT_IN_DETAIL_IS_APPLYING = "detail_is_applying";
	
	private int mModId;
	private int mTypId;
	private int mNodeId;
	private String mNodeName;
	private String mCarData;
	/**
	 * Stays null when the extras lack the category list key; loadFragment and onBackPressed then
	 * leave that key out as well.
	 */
	private ArrayList<CarNodeItem> mCategories;
	private String mDetailArtNumber;
	private String mManufacturer;
	private String mDetailName;
	private String mDetailCode;
	private boolean mDetailIsImages;
	private boolean mDetailIsProperties;
	private boolean mDetailIsApplying;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// Fields are filled before super.onCreate runs, so anything the base class does there
		// already sees them. With no extras at all, every field keeps its default and the cache is
		// left untouched.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Absent keys give 0 for ints and false for booleans; absent strings read as null.
			mModId = extras.getInt(EXT_IN_MOD_ID, 0);
			mTypId = extras.getInt(EXT_IN_TYP_ID, 0);
			mNodeId = extras.getInt(EXT_IN_NODE_ID, 0);
			mNodeName = extras.getString(EXT_IN_NODE_NAME);
			mCarData = extras.getString(EXT_IN_CAR_DATA);
			mDetailArtNumber = extras.getString(EXT_IN_DETAIL_ART_NUMBER);
			mManufacturer = extras.getString(EXT_IN_MANUFACTURER);
			mDetailName = extras.getString(EXT_IN_DETAIL_NAME);
			mDetailCode = extras.getString(EXT_IN_DETAIL_CODE);
			mDetailIsImages = extras.getBoolean(EXT_IN_DETAIL_IS_IMAGES, false);
			mDetailIsProperties = extras.getBoolean(EXT_IN_DETAIL_IS_PROPERTIES, false);
			mDetailIsApplying = extras.getBoolean(EXT_IN_DETAIL_IS_APPLYING, false);

			if (extras.containsKey(EXT_IN_CATEGORY_LIST)) 
				mCategories = extras.getParcelableArrayList(EXT_IN_CATEGORY_LIST);
			
			// The whole incoming bundle and this class are stored as the last catalog screen in
			// the app-wide cache manager.
			App.getCatalogCacheManager().setLastCatalogBundle(extras);
			App.getCatalogCacheManager().setLastCatalogActivity(CatalogDetail.class);
		}
		super.onCreate(savedInstanceState);
	}	
	
	@Override
	protected Fragment loadFragment() {		
		// Copies every field back under the same keys, so the fragment gets exactly what this
		// activity was started with.
		Bundle extras = new Bundle();
		extras.putInt(EXT_IN_TYP_ID, mTypId);
		extras.putInt(EXT_IN_MOD_ID, mModId);
		extras.putInt(EXT_IN_NODE_ID, mNodeId);
		extras.putString(EXT_IN_NODE_NAME, mNodeName);
		extras.putString(EXT_IN_CAR_DATA, mCarData);
		extras.putString(EXT_IN_DETAIL_ART_NUMBER, mDetailArtNumber);
		extras.putString(EXT_IN_MANUFACTURER, mManufacturer);
		extras.putString(EXT_IN_DETAIL_NAME, mDetailName);
		extras.putString(EXT_IN_DETAIL_CODE, mDetailCode);
		extras.putBoolean(EXT_IN_DETAIL_IS_IMAGES, mDetailIsImages);
		extras.putBoolean(EXT_IN_DETAIL_IS_PROPERTIES, mDetailIsProperties);
		extras.putBoolean(EXT_IN_DETAIL_IS_APPLYING, mDetailIsApplying);
		if (mCategories != null)
			extras.putParcelableArrayList(EXT_IN_CATEGORY_LIST, mCategories);
		
		Fragment fragment = new CatalogDetailFragment();
		fragment.setArguments(extras);
		return fragment;		
	}
	
	@Override
	public void onBackPressed() {
		// Replaces default back handling: the detail list gets the ids, node name, car data and
		// categories, but none of the part-specific fields.
		Bundle extras = new Bundle();
		extras.putInt(EXT_IN_TYP_ID, mTypId);
		extras.putInt(EXT_IN_MOD_ID, mModId);
		extras.putInt(EXT_IN_NODE_ID, mNodeId);
		extras.putString(EXT_IN_NODE_NAME, mNodeName);
		extras.putString(EXT_IN_CAR_DATA, mCarData);
		if (mCategories != null)
			extras.putParcelableArrayList(EXT_IN_CATEGORY_LIST, mCategories);
			
		ActivityHelper.startActivity(this, CatalogDetailList.class, true, extras);
	}
	
}

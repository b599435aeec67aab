/*
 * Hosts the detail properties screen and carries the caller's navigation state through it.
 * onCreate copies every known extra into fields and picks a dialog theme when dialog mode is set.
 * loadFragment passes the detail identifiers on to CatalogDetailPropertiesFragment. onBackPressed
 * either just closes in dialog mode or rebuilds an extras bundle from the same fields and starts
 * CatalogDetail. The fields are the only state shared between arriving and leaving.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.properties;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ru.alrevik.client.R;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.catalog.detaillist.detail.CatalogDetail;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.ws.response.CarNodeItem;

public class CatalogDetailProperties extends BaseActivity {

	/**
	 * These keys name both the incoming intent extras and the fragment arguments, and the fragment
	 * reads them back under the same names.
	 */
	public static final String EXT_IN_TYP_ID = "typ_id";
	public static final String EXT_IN_NODE_ID = "node_id";
	public static final String EXT_IN_NODE_NAME = "node_name";
	public static final String EXT_IN_CATEGORY_LIST = "category_list";
	public static final String EXT_IN_CAR_DATA = "car_data";

	public static final String EXT_IN_DETAIL_ARL_ID = "detail_arl_id";
	public static final String EXT_IN_DETAIL_ART_NUMBER = "detail_art_number";
	public static final String EXT_IN_MANUFACTURER = "manufacturer";
	public static final String EXT_IN_DETAIL_NAME = "detail_name";
	public static final String EXT_IN_DETAIL_CODE = "detail_code";

	public static final String EXT_IN_DETAIL_IS_IMAGES = "detail_is_images";
	public static final String EXT_IN_DETAIL_IS_PROPERTIES = "detail_is_properties";
	public static final String EXT_IN_DETAIL_IS_APPLYING = "detail_is_applying";

	public static final String EXT_IN_DIALOG_MODE = "dialog_mode";

	private int mTypId;
	private int mNodeId;
	private String mNodeName;
	private String mCarData;
	private ArrayList<CarNodeItem> mCategories;

	private int mDetailArlId;
	private String mDetailArtNumber;
	private String mManufacturer;
	private String mDetailName;
	private String mDetailCode;
	private boolean mDetailIsImages;
	private boolean mDetailIsProperties;
	private boolean mDetailIsApplying;

	private boolean mDialogMode;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		Bundle extras = getIntent().getExtras();
		// With no extras, every field keeps its default of zero, null or false, so dialog mode is
		// off.
		if (extras != null) {
			mTypId = extras.getInt(EXT_IN_TYP_ID, 0);
			mNodeId = extras.getInt(EXT_IN_NODE_ID, 0);
			mNodeName = extras.getString(EXT_IN_NODE_NAME);
			mCarData = extras.getString(EXT_IN_CAR_DATA);
			mDetailArlId = extras.getInt(EXT_IN_DETAIL_ARL_ID, 0);
			mDetailArtNumber = extras.getString(EXT_IN_DETAIL_ART_NUMBER);
			mManufacturer = extras.getString(EXT_IN_MANUFACTURER);
			mDetailName = extras.getString(EXT_IN_DETAIL_NAME);
			mDetailCode = extras.getString(EXT_IN_DETAIL_CODE);
			mDetailIsImages = extras.getBoolean(EXT_IN_DETAIL_IS_IMAGES, false);
			mDetailIsProperties = extras.getBoolean(EXT_IN_DETAIL_IS_PROPERTIES, false);
			mDetailIsApplying = extras.getBoolean(EXT_IN_DETAIL_IS_APPLYING, false);
			mDialogMode = extras.getBoolean(EXT_IN_DIALOG_MODE, false);
			// The key is checked first so that a missing list leaves mCategories null, which
			// onBackPressed relies on to skip putting it back.
			if (extras.containsKey(EXT_IN_CATEGORY_LIST)) {
				mCategories = extras.getParcelableArrayList(EXT_IN_CATEGORY_LIST);
			}
			// The theme is set before super.onCreate because Android applies a theme only to views
			// created after it is set.
			if (mDialogMode)
				setTheme(R.style.AppTheme_NoActionBar);
		}

		super.onCreate(savedInstanceState);

		// This is called only after super.onCreate has run, so the base setup is done before the
		// footer is hidden.
		if (mDialogMode) {
			hideFooter();
		}
	}

	@Override
	protected Fragment loadFragment() {
		// Only the node and detail values go to the fragment; car data, the category list and
		// dialog mode stay in this activity.
		Bundle fragArgs = new Bundle();
		fragArgs.putInt(EXT_IN_TYP_ID, mTypId);
		fragArgs.putInt(EXT_IN_NODE_ID, mNodeId);
		fragArgs.putString(EXT_IN_NODE_NAME, mNodeName);
		fragArgs.putInt(EXT_IN_DETAIL_ARL_ID, mDetailArlId);
		fragArgs.putString(EXT_IN_DETAIL_ART_NUMBER, mDetailArtNumber);
		fragArgs.putString(EXT_IN_MANUFACTURER, mManufacturer);
		fragArgs.putString(EXT_IN_DETAIL_NAME, mDetailName);
		fragArgs.putString(EXT_IN_DETAIL_CODE, mDetailCode);
		fragArgs.putBoolean(EXT_IN_DETAIL_IS_IMAGES, mDetailIsImages);
		fragArgs.putBoolean(EXT_IN_DETAIL_IS_PROPERTIES, mDetailIsProperties);
		fragArgs.putBoolean(EXT_IN_DETAIL_IS_APPLYING, mDetailIsApplying);
		Fragment mFragment = new CatalogDetailPropertiesFragment();
		mFragment.setArguments(fragArgs);
		return mFragment;
	}

	@Override
	public void onBackPressed() {
		// In dialog mode the screen just closes and returns to whatever started it, without
		// starting a new activity.
		if (mDialogMode) {
			finish();
		} else {
			// The return bundle mirrors the extras this activity received, so CatalogDetail can be
			// rebuilt for the same car, node and detail.
			Bundle extras = new Bundle();
			extras.putInt(EXT_IN_TYP_ID, mTypId);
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
			if (mCategories != null) extras.putParcelableArrayList(EXT_IN_CATEGORY_LIST, mCategories);
			ActivityHelper.startActivity(this, CatalogDetail.class, true, extras);

		}
	}
}

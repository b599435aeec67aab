/*
 * Hosts the applicability screen for one part. onCreate copies the intent extras into fields
 * before calling the base onCreate, so the theme can be chosen first. loadFragment hands the
 * part's ids, names and codes to a CatalogDetailApplicabilityFragment, while the car data, flags
 * and category list are kept only to rebuild the part card on back. In dialog mode the screen uses
 * a theme without action bar, hides the footer and simply finishes on back.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.applicability;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ru.alrevik.client.R;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.catalog.detaillist.detail.CatalogDetail;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.ws.response.CarNodeItem;

/**
 * Каталог (Раздел)(Детали)(Карточка детали)(Применяемость)
 */
public class CatalogDetailApplicability extends BaseActivity {

    /**
     * Extra keys shared with CatalogDetailApplicabilityFragment, which reads its arguments with
     * these same constants, and with the bundle sent on to CatalogDetail.
     */
    public static final String EXT_IN_TYP_ID = "typ_id";
    public static final String EXT_IN_MOD_ID = "mod_id";
    public static final String EXT_IN_MANUFACTURER = "manufacturer";
    public static final String EXT_IN_NODE_ID = "node_id";
    public static final String EXT_IN_NODE_NAME = "node_name";
    public static final String EXT_IN_CAR_DATA = "car_data";
    public static final String EXT_IN_DETAIL_CODE = "detail_code";
    public static final String EXT_IN_DETAIL_IS_IMAGES = "detail_is_images";
    public static final String EXT_IN_DETAIL_IS_PROPERTIES = "detail_is_properties";
    public static final String EXT_IN_DETAIL_IS_APPLYING = "detail_is_applying";
    public static final String EXT_IN_DIALOG_MODE = "dialog_mode";
    public static final String EXT_IN_DETAIL_ART_NUMBER = "detail_art_number";
    public static final String EXT_IN_DETAIL_ARL_ID = "detail_arl_id";
    public static final String EXT_IN_DETAIL_NAME = "detail_name";
    public static final String EXT_IN_CATEGORY_LIST = "category_list";
    private int mTypId;
    private int mModId;
    private int mNodeId;
    private String mNodeName;
    private String mDetailArtNumber;
    private String mManufacturer;
    private String mCarData;
    private String mDetailCode;
    private String mDetailName;
    private boolean mDetailIsImages;
    private boolean mDetailIsProperties;
    private boolean mDetailIsApplying;
    private boolean mDialogMode;
    private int mDetailArlId;
    /**
     * Stays null unless the intent carried a category list; onBackPressed forwards it only when
     * set.
     */
    private ArrayList<CarNodeItem> mCategories;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // With no extras every field keeps its default: ints 0, strings null, flags false, so
        // dialog mode is off.
        if (extras != null) {
            // A value of 0 means not set: the fragment's loader treats ARL and model ids of 0 as
            // absent and picks a different web service call.
            mTypId = extras.getInt(EXT_IN_TYP_ID, 0);
            mModId = extras.getInt(EXT_IN_MOD_ID, 0);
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

            if (extras.containsKey(EXT_IN_CATEGORY_LIST)) {
                mCategories = extras.getParcelableArrayList(EXT_IN_CATEGORY_LIST);
            }

            if (mDialogMode) {
                // Android applies a theme only to views created after setTheme, so it must come
                // before super.onCreate.
                setTheme(R.style.AppTheme_NoActionBar);
            }
        }
        super.onCreate(savedInstanceState);
        if (mDialogMode) {
            hideFooter();
        }
    }

    /**
     * Only ids, names and codes reach the fragment; the car data, the three detail flags and the
     * category list are not passed.
     */
    @Override
    protected Fragment loadFragment() {
        Bundle params = new Bundle();
        params.putInt(EXT_IN_TYP_ID, mTypId);
        params.putInt(EXT_IN_MOD_ID, mModId);
        params.putInt(EXT_IN_NODE_ID, mNodeId);
        params.putString(EXT_IN_NODE_NAME, mNodeName);

        params.putInt(EXT_IN_DETAIL_ARL_ID, mDetailArlId);
        params.putString(EXT_IN_DETAIL_ART_NUMBER, mDetailArtNumber);
        params.putString(EXT_IN_MANUFACTURER, mManufacturer);
        params.putString(EXT_IN_DETAIL_NAME, mDetailName);
        params.putString(EXT_IN_DETAIL_CODE, mDetailCode);

        Fragment mFragment = new CatalogDetailApplicabilityFragment();
        mFragment.setArguments(params);
        return mFragment;
    }

    /**
     * In dialog mode back just closes the screen. Otherwise it opens CatalogDetail with the stored
     * part data, including the car data and flags the fragment never saw; the ARL id and the
     * dialog flag are not included in that bundle.
     */
    @Override
    public void onBackPressed() {
        if (mDialogMode) {
            finish();
        } else {
            Bundle params = new Bundle();
            params.putInt(EXT_IN_TYP_ID, mTypId);
            params.putInt(EXT_IN_MOD_ID, mModId);
            params.putInt(EXT_IN_NODE_ID, mNodeId);
            params.putString(EXT_IN_NODE_NAME, mNodeName);
            params.putString(EXT_IN_CAR_DATA, mCarData);

            params.putString(EXT_IN_DETAIL_ART_NUMBER, mDetailArtNumber);
            params.putString(EXT_IN_MANUFACTURER, mManufacturer);
            params.putString(EXT_IN_DETAIL_NAME, mDetailName);
            params.putString(EXT_IN_DETAIL_CODE, mDetailCode);
            params.putBoolean(EXT_IN_DETAIL_IS_IMAGES, mDetailIsImages);
            params.putBoolean(EXT_IN_DETAIL_IS_PROPERTIES, mDetailIsProperties);
            params.putBoolean(EXT_IN_DETAIL_IS_APPLYING, mDetailIsApplying);

            if (mCategories != null) {
                params.putParcelableArrayList(EXT_IN_CATEGORY_LIST, mCategories);
            }

            ActivityHelper.startActivity(this, CatalogDetail.class, true, params);
        }
    }
}

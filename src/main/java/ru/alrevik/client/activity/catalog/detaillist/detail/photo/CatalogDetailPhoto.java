/*
 * Shows the photos of one catalog part by hosting a CatalogDetailPhotoFragment, and handles back
 * navigation. onCreate copies each launch extra into a field. loadFragment passes the part's
 * identifying subset of those fields to the fragment, and onBackPressed uses the full set to build
 * the extras for the part-detail screen. A dialog-mode flag switches to a theme with no action
 * bar, hides the footer, and makes back simply close the screen.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.photo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ru.alrevik.client.R;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.catalog.detaillist.detail.CatalogDetail;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.ws.response.CarNodeItem;

public class CatalogDetailPhoto extends BaseActivity {

    /**
     * Category list received at launch; it is only carried through and handed back to
     * CatalogDetail on back, and stays null when the extra was absent.
     */
    private ArrayList<CarNodeItem> mCategories;

    /**
     * Extra keys for the launch intent; the fragment reads its arguments under these same keys, so
     * a renamed key must change on both sides.
     */
    public static final String EXT_IN_CAR_DATA = "car_data";
    public static final String EXT_IN_CATEGORY_LIST = "category_list";
    public static final String EXT_IN_TYP_ID = "typ_id";
    public static final String EXT_IN_NODE_ID = "node_id";
    public static final String EXT_IN_NODE_NAME = "node_name";
    public static final String EXT_IN_DETAIL_ARL_ID = "detail_arl_id";
    public static final String EXT_IN_DETAIL_ART_NUMBER = "detail_art_number";
    public static final String EXT_IN_MANUFACTURER = "manufacturer";
    public static final String EXT_IN_DETAIL_NAME = "detail_name";
    public static final String EXT_IN_DETAIL_CODE = "detail_code";
    public static final String EXT_IN_DETAIL_IS_IMAGES = "detail_is_images";
    public static final String EXT_IN_DETAIL_IS_PROPERTIES = "detail_is_properties";
    public static final String EXT_IN_DETAIL_IS_APPLYING = "detail_is_applying";
    public static final String EXT_IN_DIALOG_MODE = "dialog_mode";
    
    /**
     * Launch values are kept for the whole activity lifetime so that back navigation can rebuild
     * the detail screen's extras; a missing extra leaves an int at 0, a string null and a boolean
     * false.
     */
    private int mTypId, mNodeId, mDetailArlId;
    private String mNodeName, mDetailArtNumber, mManufacturer, mDetailName, mDetailCode, mCarData;
    private boolean mDetailIsImages, mDetailIsProperties, mDetailIsApplying;
    private boolean mDialogMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so that the dialog theme is set before the base
        // activity's creation runs; a null extras bundle leaves every field at its default and
        // dialog mode off.
        Bundle data = getIntent().getExtras();
        if (data != null){
            mTypId = data.getInt(EXT_IN_TYP_ID, 0);
            mNodeId = data.getInt(EXT_IN_NODE_ID, 0);
            mNodeName = data.getString(EXT_IN_NODE_NAME);
            mCarData = data.getString(EXT_IN_CAR_DATA);
            mDetailArlId = data.getInt(EXT_IN_DETAIL_ARL_ID, 0);
            mDetailArtNumber = data.getString(EXT_IN_DETAIL_ART_NUMBER);
            mManufacturer = data.getString(EXT_IN_MANUFACTURER);
            mDetailName = data.getString(EXT_IN_DETAIL_NAME);
            mDetailCode = data.getString(EXT_IN_DETAIL_CODE);
            mDetailIsImages = data.getBoolean(EXT_IN_DETAIL_IS_IMAGES, false);
            mDetailIsProperties = data.getBoolean(EXT_IN_DETAIL_IS_PROPERTIES, false);
            mDetailIsApplying = data.getBoolean(EXT_IN_DETAIL_IS_APPLYING, false);
            mDialogMode = data.getBoolean(EXT_IN_DIALOG_MODE, false);
            // The containsKey check keeps mCategories null, not empty, when no list was sent, and
            // onBackPressed relies on that null to leave the extra out.
            if (data.containsKey(EXT_IN_CATEGORY_LIST)) {
                mCategories = data.getParcelableArrayList(EXT_IN_CATEGORY_LIST);
            }
            if (mDialogMode){
                setTheme(R.style.AppTheme_NoActionBar);
            }
        }
        super.onCreate(savedInstanceState);
        // The footer is hidden only after super.onCreate, once the base activity has finished its
        // own creation.
        if (mDialogMode){
            hideFooter();
        }
    }

    @Override
    protected Fragment loadFragment() {
        // Only identity and display values go to the fragment; car data, the three detail flags
        // and the category list stay here for onBackPressed.
        Bundle fragmentData = new Bundle();
        fragmentData.putInt(EXT_IN_TYP_ID, mTypId);
        fragmentData.putInt(EXT_IN_NODE_ID, mNodeId);
        fragmentData.putString(EXT_IN_NODE_NAME, mNodeName);
        fragmentData.putInt(EXT_IN_DETAIL_ARL_ID, mDetailArlId);
        fragmentData.putString(EXT_IN_DETAIL_ART_NUMBER, mDetailArtNumber);
        fragmentData.putString(EXT_IN_MANUFACTURER, mManufacturer);
        fragmentData.putString(EXT_IN_DETAIL_NAME, mDetailName);
        fragmentData.putString(EXT_IN_DETAIL_CODE, mDetailCode);

        CatalogDetailPhotoFragment fragment = new CatalogDetailPhotoFragment();
        fragment.setArguments(fragmentData);
        return fragment;
    }
    
    /**
     * Dialog mode just closes this screen; otherwise CatalogDetail is started with the stored
     * launch values.
     */
    @Override
    public void onBackPressed() {
        if (mDialogMode){
            finish();
        } else {
            Bundle args = new Bundle();
            args.putInt(EXT_IN_TYP_ID, mTypId);
            args.putInt(EXT_IN_NODE_ID, mNodeId);
            args.putString(EXT_IN_NODE_NAME, mNodeName);
            args.putString(EXT_IN_CAR_DATA, mCarData);
            args.putString(EXT_IN_DETAIL_ART_NUMBER, mDetailArtNumber);
            args.putString(EXT_IN_MANUFACTURER, mManufacturer);
            args.putString(EXT_IN_DETAIL_NAME, mDetailName);
            args.putString(EXT_IN_DETAIL_CODE, mDetailCode);
            args.putBoolean(EXT_IN_DETAIL_IS_IMAGES, mDetailIsImages);
            args.putBoolean(EXT_IN_DETAIL_IS_PROPERTIES, mDetailIsProperties);
            args.putBoolean(EXT_IN_DETAIL_IS_APPLYING, mDetailIsApplying);
            // The list is forwarded only when one arrived, matching the containsKey check in
            // onCreate.
            if (mCategories != null) {
                args.putParcelableArrayList(EXT_IN_CATEGORY_LIST, mCategories);
            }
            ActivityHelper.startActivity(CatalogDetailPhoto.this, CatalogDetail.class, true, args);
        }
    }

}

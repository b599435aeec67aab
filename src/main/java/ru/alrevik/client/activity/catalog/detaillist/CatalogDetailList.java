/*
 * Hosts the detail list for one catalog node. onCreate copies the typ, mod and node ids, the node
 * name, the car text and an optional category list from the launching intent into fields, and
 * records that bundle as the last catalog screen. loadFragment then copies those fields into the
 * arguments of a CatalogDetailListFragment. Back goes to CatalogNodeList with only the typ id and
 * categories, and a tap on a row's prices button opens Search, asking for a department first when
 * none is set.
 */
package ru.alrevik.client.activity.catalog.detaillist;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Search;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.catalog.nodelist.CatalogNodeList;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.widget.DepartmentSelectionDialog;
import ru.alrevik.client.ws.response.CarNodeItem;

public class CatalogDetailList extends BaseActivity {

    private static final String TAG = "CatalogDetailList";
    public static final String EXT_IN_TYP_ID = "typ_id";
    public static final String EXT_IN_MOD_ID = "mod_id";
    public static final String EXT_IN_NODE_ID = "node_id";
    public static final String EXT_IN_NODE_NAME = "node_name";
    public static final String EXT_IN_CAR_DATA = "car_data";
    public static final String EXT_IN_CATEGORY_LIST = "category_list";

    private int mTypId;
    private int mModId;
    private int mNodeId;
    private String mNodeName;
    private String mCarData;
    private ArrayList<CarNodeItem> mCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The extras are read before super.onCreate, so the fields are already filled if the base
        // class builds the fragment during its own onCreate. A missing extra leaves the ints at 0
        // and the strings null.
        Bundle data = getIntent().getExtras();
        if(data != null){
            mTypId = data.getInt(EXT_IN_TYP_ID, 0);
            mModId = data.getInt(EXT_IN_MOD_ID, 0);
            mNodeId = data.getInt(EXT_IN_NODE_ID, 0);
            mNodeName = data.getString(EXT_IN_NODE_NAME);
            mCarData = data.getString(EXT_IN_CAR_DATA);
            if(data.containsKey(EXT_IN_CATEGORY_LIST)) mCategories = data.getParcelableArrayList(EXT_IN_CATEGORY_LIST);
            // Stores the incoming bundle and this class as the latest catalog screen in the
            // app-wide cache manager.
            App.getCatalogCacheManager().setLastCatalogBundle(data);
            App.getCatalogCacheManager().setLastCatalogActivity(CatalogDetailList.class);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment loadFragment() {
        Bundle data = new Bundle();
        data.putInt(EXT_IN_TYP_ID, mTypId);
        data.putInt(EXT_IN_MOD_ID, mModId);
        data.putInt(EXT_IN_NODE_ID, mNodeId);
        data.putString(EXT_IN_NODE_NAME, mNodeName);
        data.putString(EXT_IN_CAR_DATA, mCarData);
        // The category list is added only when present, which matches the fragment's containsKey
        // check.
        if(mCategories != null) {
            data.putParcelableArrayList(EXT_IN_CATEGORY_LIST, mCategories);
        }

        Fragment fragment = new CatalogDetailListFragment();
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public void onBackPressed() {
        // The literal keys equal EXT_IN_TYP_ID and EXT_IN_CATEGORY_LIST, and the mod and node ids
        // are not carried back.
        Bundle data = new Bundle();
        data.putInt("typ_id", mTypId);

        if(mCategories != null) {
            data.putParcelableArrayList("category_list", mCategories);
        }

        ActivityHelper.startActivity(this, CatalogNodeList.class, true, data);
    }

    /**
     * Reads the code and manufacturer tags that CarDetailItemAdapter.bindView put on the prices
     * button, builds the search bundle and opens Search. A view without a code tag does nothing.
     */
    public void codeClick(View view) {
        Button btn = (Button) view;
        if(btn != null && btn.getTag(R.string.tag_price_code) != null) {
            final String code = btn.getTag(R.string.tag_price_code).toString();
            String manufacturer = btn.getTag(R.string.tag_price_manufacturer).toString();

            final Bundle bundle = new Bundle();
            bundle.putString("request_string", code);
            bundle.putInt("searching_type", 0);
            bundle.putInt("output_type", 1);
            bundle.putBoolean("display_analog", true);
            bundle.putInt("back_redirect_page", 3);
            // An empty manufacturer is left out of the bundle rather than sent as an empty name.
            if(!TextUtils.isEmpty(manufacturer)) bundle.putString("manufacturer_name", manufacturer);

            // A department id below 1 means none is chosen, so the search waits for the dialog's
            // positive action. No other dialog action is set here, so any other outcome starts
            // nothing.
            if(App.getDepartmentId() < 1){
                DepartmentSelectionDialog dialog = new DepartmentSelectionDialog(this);
                final Activity context = this;
                dialog.setPositiveAction(new DepartmentSelectionDialog.onPositiveActionListener() {
                    @Override
                    public void onAction() {
                        //go to search
                        ActivityHelper.startActivity(context, Search.class, true, bundle);
                    }
                });
                dialog.getDialog().show();

            }else{
                //go to search
                ActivityHelper.startActivity(this, Search.class, true, bundle);
            }
        }
    }
}

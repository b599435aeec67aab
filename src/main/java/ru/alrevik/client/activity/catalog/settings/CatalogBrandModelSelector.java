/*
 * Lists a brand's models for one year and returns the chosen model to the calling activity. It
 * reads the brand id and year from its intent and passes both to the fragment as arguments. While
 * resumed it takes the fragment's bus event, turns it into RESULT_OK extras and finishes.
 */
package ru.alrevik.client.activity.catalog.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Subscribe;

import ru.alrevik.client.BusProvider;
import ru.alrevik.client.activity.base.BaseActivity;

public class CatalogBrandModelSelector extends BaseActivity {


    private static final String TAG = "CatalogBrandModelSelector";

    /**
     * Input keys shared with the fragment and its loader, which read their arguments under the
     * same names.
     */
    public static final String EXT_IN_BRAND_ID = "brand_id";
    public static final String EXT_IN_YEAR = "year";

    public static final String EXT_OUT_MODEL_ID = "model_id";
    public static final String EXT_OUT_MODEL_NAME = "model_name";

    private int mYear;
    private int mBrandId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both values default to 0 when missing; the loader sends a request only when both are
        // above 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mYear = extras.getInt(EXT_IN_YEAR, 0);
            mBrandId = extras.getInt(EXT_IN_BRAND_ID, 0);
        }

        // The fields are set before super.onCreate, so both are filled in whenever super.onCreate
        // runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listens only between onResume and onPause; events posted while paused do not reach this
        // activity.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }


    @Override
    protected Fragment loadFragment() {

        Bundle args = new Bundle();
        args.putInt(EXT_IN_YEAR, mYear);
        args.putInt(EXT_IN_BRAND_ID, mBrandId);

        CatalogBrandModelSelectorFragment fragment = new CatalogBrandModelSelectorFragment();
        fragment.setArguments(args);
        return fragment;

    }



    @Subscribe
    public void catalogBrandModelData(CatalogBrandModelDataEvent event) {

        // Example: an event with model id 42 yields extras model_id 42 and model_name set to the
        // event's name, returned with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra(EXT_OUT_MODEL_ID, event.getModelId());
        intent.putExtra(EXT_OUT_MODEL_NAME, event.getModelName());
        setResult(RESULT_OK, intent);
        finish();

    }

}

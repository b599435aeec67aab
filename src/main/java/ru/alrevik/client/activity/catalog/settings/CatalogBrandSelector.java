/*
 * Hosts the brand list and returns the tapped brand's id and name as its result. The year from its
 * intent is kept in a static field that getSelectedYear exposes, so any code in the process reads
 * the value set by the most recently created instance. The fragment gets no arguments, and
 * selection arrives as a bus event while the activity is resumed.
 */
package ru.alrevik.client.activity.catalog.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Subscribe;

import ru.alrevik.client.BusProvider;
import ru.alrevik.client.activity.base.BaseActivity;

public class CatalogBrandSelector extends BaseActivity {

    private static final String TAG = "CatalogBrandSelector";

    public static final String EXT_IN_BRAND_YEAR = "brand_year";

    public static final String EXT_OUT_BRAND_ID = "brand_id";
    public static final String EXT_OUT_BRAND_NAME = "brand_name";

    /**
     * Stays -1 until an instance is created, and is -1 again whenever the year extra is absent.
     */
    private static int SelectedYear = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set after super.onCreate; because the field is static, the value outlives this activity.
        SelectedYear = getIntent().getIntExtra(EXT_IN_BRAND_YEAR, -1);

    }

    @Override
    protected Fragment loadFragment() {

        return new CatalogBrandSelectorFragment();

    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }



    /**
     * Delivered only while resumed; the event becomes RESULT_OK extras before finishing.
     */
    @Subscribe
    public void catalogBrandData(CatalogBrandDataEvent event) {

        Intent intent = new Intent();
        intent.putExtra(EXT_OUT_BRAND_ID, event.getBrandId());
        intent.putExtra(EXT_OUT_BRAND_NAME, event.getBrandName());
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Returns the last stored year, or -1 if none was stored.
     */
    public static int getSelectedYear() {
        return SelectedYear;
    }
}

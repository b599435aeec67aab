/*
 * Hosts the modification list for one model and returns the user's pick to the calling activity.
 * It reads the model id from its intent and passes it to the fragment as an argument in
 * loadFragment. While resumed it listens on the bus for the fragment's selection event, packs the
 * event into result extras under the EXT_OUT keys, and finishes.
 */
package ru.alrevik.client.activity.catalog.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Subscribe;

import ru.alrevik.client.BusProvider;
import ru.alrevik.client.activity.base.BaseActivity;

public class CatalogBrandModelModificationSelector extends BaseActivity {


    private static final String TAG = "CatalogBrandModelModificationSelector";

    /**
     * Input extra key; the fragment and its loader read their argument under this same key.
     */
    public static final String EXT_IN_MODEL_ID = "model_id";

    public static final String EXT_OUT_MODIFICATION_ID = "modification_id";
    public static final String EXT_OUT_MODIFICATION_NAME = "modification_name";

    private int mModelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The model id is stored before super.onCreate; a missing extra leaves it 0, and the
        // loader then makes no request.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mModelId = extras.getInt(EXT_IN_MODEL_ID, 0);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registration lasts only from onResume to onPause, so an event posted while paused is not
        // delivered to this activity.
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
        // The fragment receives the id as an argument rather than reading the activity's intent
        // itself.
        args.putInt(EXT_IN_MODEL_ID, mModelId);

        CatalogBrandModelModificationSelectorFragment fragment = new CatalogBrandModelModificationSelectorFragment();
        fragment.setArguments(args);
        return fragment;

    }



    @Subscribe
    public void catalogBrandModelModificationData(CatalogBrandModelModificationDataEvent event) {

        // The result holds the modification id and name; setResult must come before finish so the
        // caller receives RESULT_OK with these extras.
        Intent intent = new Intent();
        intent.putExtra(EXT_OUT_MODIFICATION_ID, event.getModificationId());
        intent.putExtra(EXT_OUT_MODIFICATION_NAME, event.getModificationName());
        setResult(RESULT_OK, intent);
        finish();

    }

}

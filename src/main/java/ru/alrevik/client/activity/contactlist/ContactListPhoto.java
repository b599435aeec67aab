/*
 * Activity that reads a department id from its launching intent and passes it to a
 * ContactListPhotoFragment through the fragment's arguments. Back and the toolbar home button both
 * lead to ContactList.
 */
package ru.alrevik.client.activity.contactlist;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.ContactList;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.helper.ActivityHelper;

/**
 * Screen that shows the photos of one department in a hosted fragment.
 */
public class ContactListPhoto extends BaseActivity {

    /**
     * Идентификатор отдела
     */
    public static final String EXT_IN_DEPARTMENT_ID = "department_id";
    /**
     * Stays 0 when the intent has no extras; 0 is then passed on to the fragment unchanged.
     */
    private int mDepartmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which calls loadFragment.
        Bundle bundle = getIntent().getExtras();
        // getInt also falls back to 0 when the extras exist but lack the key.
        if (bundle != null)
            mDepartmentId = bundle.getInt(EXT_IN_DEPARTMENT_ID, 0);

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is routed through onBackPressed, so it also opens ContactList
        // instead of the default up handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.startActivity(this, ContactList.class, true);
    }

    @Override
    protected Fragment loadFragment() {
        Bundle bundle = new Bundle();
        // The fragment argument uses the same key as the intent extra.
        bundle.putInt(EXT_IN_DEPARTMENT_ID, mDepartmentId);

        Fragment fragment = new ContactListPhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}

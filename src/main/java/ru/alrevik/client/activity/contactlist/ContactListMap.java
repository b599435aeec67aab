package ru.alrevik.client.activity.contactlist;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.yandex.mapkit.MapKitFactory;

import ru.alrevik.client.activity.ContactList;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.helper.ActivityHelper;

/**
 * Screen that shows the map of one department in a hosted fragment.
 */
public class ContactListMap extends BaseActivity {

    /**
     * Идентификатор отдела
     */
    public static final String EXT_IN_DEPARTMENT_ID = "department_id";
    /**
     * Stays 0 when the intent has no extras or no department id, and the fragment is then given 0.
     */
    private int mDepartmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which calls loadFragment.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            mDepartmentId = bundle.getInt(EXT_IN_DEPARTMENT_ID, 0);

        super.onCreate(savedInstanceState);
    }

    /**
     * The action bar's up arrow goes the same way as back, to the contact list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // MapKit is started and stopped with the activity that shows the map, as in Main.
        MapKitFactory.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        // MapKit is stopped after super.onStop, the reverse of the order in onStart.
        super.onStop();
        MapKitFactory.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.startActivity(this, ContactList.class, true);
    }

    /**
     * The id is passed under the same key the activity reads, so the fragment looks it up with
     * EXT_IN_DEPARTMENT_ID.
     */
    @Override
    protected Fragment loadFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_IN_DEPARTMENT_ID, mDepartmentId);

        Fragment fragment = new ContactListMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}

/*
 * Lists VIN requests using the start and end date extras, which are passed as strings to
 * VinRequestListFragment. Back always leads to PrivateOffice, and navigate calls are forwarded to
 * the fragment.
 */
package ru.alrevik.client.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.base.Navigation;
import ru.alrevik.client.activity.vinrequestlist.VinRequestListFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class VinRequestList extends BaseActivity implements Navigation {

    /**
     * Точка начала выборки
     */
    public static final String EXT_IN_START_DATE = "start_date";

    /**
     * Точка окончания выборки
     */
    public static final String EXT_IN_END_DATE = "end_date";

    /**
     * Дата начала выборки
     */
    private String mStartDate;

    /**
     * Дата конца выборки
     */
    private String mEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Dates are taken as given, with no parsing; a missing key leaves the field null, and
            // the fragment receives null.
            mStartDate = extras.getString(EXT_IN_START_DATE);
            mEndDate = extras.getString(EXT_IN_END_DATE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.startActivity(this, PrivateOffice.class, true);
    }

    @Override
    protected Fragment loadFragment() {
        Fragment fragment = new VinRequestListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VinRequestList.EXT_IN_START_DATE, mStartDate);
        bundle.putString(VinRequestList.EXT_IN_END_DATE, mEndDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void navigate(int index) {
        // Calls made before a fragment is held are dropped. The cast works only if the fragment in
        // mFragment implements Navigation; otherwise it throws ClassCastException.
        if (mFragment != null) {
            ((Navigation) mFragment).navigate(index);
        }
    }
}

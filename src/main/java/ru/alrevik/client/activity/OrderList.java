/*
 * Screen that hosts OrderListFragment, passing it a start and end date from the launch intent, and
 * relays navigation positions to that fragment through the Navigation interface. Back goes to
 * PrivateOffice.
 */
package ru.alrevik.client.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.base.Navigation;
import ru.alrevik.client.activity.orderlist.OrderListFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class OrderList extends BaseActivity implements Navigation {

    public static final String EXT_IN_START_DATE = "start_date";
    public static final String EXT_IN_END_DATE = "end_date";

    private String mStartDate;
    private String mEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle ext = getIntent().getExtras();
        if (ext != null) {
            // Both dates stay null when the intent has no extras, and are put into the fragment
            // arguments as they are.
            mStartDate = ext.getString(EXT_IN_START_DATE);
            mEndDate = ext.getString(EXT_IN_END_DATE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.startActivity(this, PrivateOffice.class, true);
    }

    @Override
    protected Fragment loadFragment() {
        Fragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString("start_date", mStartDate);
        args.putString("end_date", mEndDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void navigate(int position) {
        // Nothing happens while no fragment is set; otherwise the fragment must implement
        // Navigation or the cast throws ClassCastException.
        if (mFragment != null) {
            ((Navigation) mFragment).navigate(position);
        }
    }

}

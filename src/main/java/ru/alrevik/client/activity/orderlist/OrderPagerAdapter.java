/*
 * Gives the order pager a fixed number of pages set at construction and builds a page fragment for
 * a position only when the pager asks for it. FragmentStatePagerAdapter keeps only nearby pages as
 * live fragments.
 */
package ru.alrevik.client.activity.orderlist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class OrderPagerAdapter extends FragmentStatePagerAdapter {

    private final static String TAG = "OrderPagerAdapter";
    private int mCount = 0;

    private String mStartDate;
    private String mEndDate;

    public OrderPagerAdapter(FragmentManager fm, int pagerCount, String startDate, String endDate) {
        super(fm);
        mCount = pagerCount;
        mStartDate = startDate;
        mEndDate = endDate;
    }

    @Override
    public Fragment getItem(int index) {
        // Each call creates a new fragment whose arguments carry its index, the total count and
        // the range, so a page recreated later gets the same inputs.
        OrderPageFragment orderPageFragment = new OrderPageFragment();
        Bundle args = new Bundle();
        args.putInt("arg_index", index);
        args.putInt("arg_count", mCount);
        args.putString("arg_start_date", mStartDate);
        args.putString("arg_end_date", mEndDate);
        orderPageFragment.setArguments(args);
        return orderPageFragment;
    }

    @Override
    public int getCount() {
        return mCount;
    }
}

/*
 * Turns the brand groups into ViewPager pages: each position gets a new BrandSupplyCarListFragment
 * whose arguments carry that group's cars, and the page is titled with the brand name. The list is
 * kept by reference, so the owner can clear and refill it and then call notifyDataSetChanged.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.applicability;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.alrevik.client.ws.response.EvaluateDetailInfoArlSupplyCar;

public class BrandPagerAdapter extends FragmentStatePagerAdapter {

    List<BrandViewItem> mItems = null;

    public BrandPagerAdapter(FragmentManager fragmentManager, List<BrandViewItem> items) {
        super(fragmentManager);
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new BrandSupplyCarListFragment();
        Bundle params = new Bundle();
        // The cast requires each group's list to be an ArrayList, which showList supplies; any
        // other List type would throw ClassCastException here.
        params.putParcelableArrayList(BrandSupplyCarListFragment.EXT_IN_ITEMS, (ArrayList<EvaluateDetailInfoArlSupplyCar>) mItems.get(position).getItems());
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mItems.get(position).getBrand();
    }
}

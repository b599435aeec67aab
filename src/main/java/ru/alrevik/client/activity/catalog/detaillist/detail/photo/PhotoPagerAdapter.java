/*
 * A pager adapter that creates one PhotoFragment per image link, reading its items from the
 * caller's list.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.photo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds the caller's list by reference, so the count and items follow that list's changes once
     * the pager is notified.
     */
    List<String> mItems = null;

    public PhotoPagerAdapter(FragmentManager fm, List<String> items) {
        super(fm);
        this.mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PhotoFragment.EXT_IN_PHOTO_LINK, mItems.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }
}

/*
 * Supplies one PhotoFragment page for each photo link, and creates each page fresh with its link
 * in the arguments. FragmentStatePagerAdapter destroys off-screen pages and saves their state,
 * then rebuilds them through getItem when they are needed again.
 */
package ru.alrevik.client.activity.contactlist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    List<String> mItems = null;

    public PhotoPagerAdapter(FragmentManager fm, List<String> items) {
        super(fm);

        // The list is stored by reference, so a change made to it later also changes the page
        // count.
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment result = new PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PhotoFragment.EXT_IN_PHOTO_LINK, mItems.get(position));
        result.setArguments(bundle);
        return result;
    }

    @Override
    public int getCount() {
        // A null list is not handled here; callers pass a list that is not empty.
        return mItems.size();
    }
}

/*
 * Builds one pager page per ResultCodeViewItem group. Each page is a new
 * ResultCodeDetailListFragment that receives that group's items together with the re-evaluation
 * flag and hash. The tab title is the manufacturer followed by the item count.
 * FragmentStatePagerAdapter can destroy and recreate pages, so everything a page needs is passed
 * in its arguments bundle.
 */
package ru.alrevik.client.activity.search;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class SearchCodePagerAdapter extends FragmentStatePagerAdapter {
    private boolean mIsReeval;
    private String mReevalItemHash = null;

    /**
     * The list is kept as given and read directly by getItem, getCount and getPageTitle, so it
     * must not be null.
     */
    List<ResultCodeViewItem> mItems = null;

    public SearchCodePagerAdapter(FragmentManager fm, List<ResultCodeViewItem> items, boolean reeval, String reevalItemHash) {
        super(fm);
        mItems = items;
        mIsReeval = reeval;
        mReevalItemHash = reevalItemHash;
    }

    @Override
    public Fragment getItem(int position) {
        ResultCodeDetailListFragment fr = new ResultCodeDetailListFragment();
        Bundle bundle = new Bundle();
        // Only the selected group's items go into the page, so each page lists a single group.
        bundle.putParcelableArrayList("items", mItems.get(position).getItems());
        bundle.putBoolean("tray_item_reeval", mIsReeval);
        bundle.putString("tray_item_reeval_hash", mReevalItemHash);
        fr.setArguments(bundle);
        return fr;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // For example, manufacturer "X" with three items gives the title "X (3)".
        return mItems.get(position).getManufacturer() + " (" + mItems.get(position).getItems().size() + ")";
    }
}

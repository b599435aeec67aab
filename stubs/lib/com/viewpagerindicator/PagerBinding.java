// Part of the stand-in for the ViewPagerIndicator library: ties an indicator to a ViewPager.
package com.viewpagerindicator;

import android.database.DataSetObserver;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Follows a ViewPager for an indicator: the selected page, the scroll between pages, and page set
 * changes (new adapter or its notifyDataSetChanged). The pager's own listeners are left alone.
 */
abstract class PagerBinding {
    private ViewPager mPager;
    private PagerAdapter mAdapter;
    private int mSelected;
    private int mScrollPosition;
    private float mScrollOffset;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mScrollPosition = position;
            mScrollOffset = positionOffset;
            onPositionChanged();
        }

        @Override
        public void onPageSelected(int position) {
            mSelected = position;
            onPositionChanged();
        }
    };

    private final ViewPager.OnAdapterChangeListener mAdapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            watch(newAdapter);
            pagesChanged();
        }
    };

    /**
     * Page set changes are followed here without any call; ViewPagerIndicator needs
     * notifyDataSetChanged on the indicator.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pagesChanged();
        }
    };

    /** The pages changed: their count or titles may differ. */
    abstract void onPagesChanged();

    /** The selected page or the scroll position changed. */
    abstract void onPositionChanged();

    void bind(ViewPager pager) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
            mPager.removeOnAdapterChangeListener(mAdapterListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        pager.addOnAdapterChangeListener(mAdapterListener);
        // A pager with no adapter gives a count of zero here, where ViewPagerIndicator's
        // setViewPager throws IllegalStateException.
        watch(pager.getAdapter());
        pagesChanged();
    }

    private void watch(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
    }

    private void pagesChanged() {
        mSelected = mPager.getCurrentItem();
        mScrollPosition = mSelected;
        mScrollOffset = 0;
        onPagesChanged();
    }

    int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /** The adapter's title for a page, "" when it has none. */
    CharSequence getPageTitle(int position) {
        CharSequence title = mAdapter.getPageTitle(position);
        return title == null ? "" : title;
    }

    int getSelected() {
        return mSelected;
    }

    /** The page at the left edge of the pager while it scrolls. */
    int getScrollPosition() {
        return mScrollPosition;
    }

    /** How far (0..1) the pager has scrolled from {@link #getScrollPosition()} to the next page. */
    float getScrollOffset() {
        return mScrollOffset;
    }

    /** Shows a page, as a tap on the indicator does. */
    void select(int position) {
        if (mPager != null) {
            mPager.setCurrentItem(position);
        }
    }
}

/*
 * Shows brands in two swipeable tabs: a ViewPager whose adapter creates a popular-only
 * CatalogBrandSelectorListFragment and an all-brands one, with a TabPageIndicator above it.
 * initControls binds the views, installs the adapter, attaches the indicator and then picks the
 * start tab from the stored "last_cat_brand_popular" flag, which the list pages write when a brand
 * is clicked. Each page change is mirrored onto the activity's action bar navigation item when an
 * action bar exists.
 */
package ru.alrevik.client.activity.catalog.settings;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.viewpagerindicator.TabPageIndicator;

import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.SharedPrefsHelper;

public class CatalogBrandSelectorFragment extends BaseFragment {
    private static final String TAG = "CatalogBrandSelectorFragment";
    /**
     * Created in initControls and shared by the pager and, through it, the indicator.
     */
    private TabsPagerAdapter mPagerAdapter;

    @Bind(R.id.pager) ViewPager mPager;
    @Bind(R.id.indicator) TabPageIndicator mIndicator;

    /**
     * Static nested class, so it keeps no reference to the enclosing fragment and builds fresh
     * page fragments on demand.
     */
    private static class TabsPagerAdapter extends FragmentStatePagerAdapter {
        public TabsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    Bundle args = new Bundle();
                    // Only the first tab gets the popular flag; the second gets no arguments, so
                    // its list fragment keeps mPopular false and shows every brand.
                    args.putBoolean(CatalogBrandSelectorListFragment.ARG_POPULAR, true);
                    Fragment f = new CatalogBrandSelectorListFragment();
                    f.setArguments(args);
                    return f;
                case 1:
                    return new CatalogBrandSelectorListFragment();
                default:
                    // Unreachable through the pager, since getCount limits positions to 0 and 1.
                    return null;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as gone whenever notifyDataSetChanged
            // is called, so both lists are rebuilt instead of reused.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                // Titles read by the indicator for its tabs, in the same order as getItem.
                case 0: return "Популярные";
                case 1: return "Все";
                default: return "";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_catalog_brand_selector, container, false);
    }

    @Override
    protected void initControls(View view) {
        // Must run first so mPager and mIndicator are set before they are used below.
        ButterKnife.bind(this, view);
        // The adapter uses the child fragment manager, so the page fragments are owned by this
        // fragment.
        mPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the action bar's selected navigation item in step with the swiped page;
                // nothing happens when the activity has no action bar.
                ActionBar actionBar = getActivity().getActionBar();
                if (actionBar != null)
                    actionBar.setSelectedNavigationItem(position);
            }
        });
        // With only two pages this keeps both list fragments alive, so switching tabs does not
        // recreate them or rerun their loaders.
        mPager.setOffscreenPageLimit(2);
        // Attached after setAdapter, since the indicator takes its tab titles from the pager's
        // adapter.
        mIndicator.setViewPager(mPager);

        // Reopen the tab the last brand was picked from (popular by default)
        boolean openPopular = SharedPrefsHelper.ReadBoolean("last_cat_brand_popular", true);
        // A stored true opens tab 0 (popular), false opens tab 1 (all), with a smooth scroll.
        mPager.setCurrentItem(openPopular ? 0 : 1, true);
    }
}

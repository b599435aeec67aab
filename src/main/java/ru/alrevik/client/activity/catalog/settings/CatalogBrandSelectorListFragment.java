/*
 * Lists brand names from the Brand content URI, either only popular ones or all, optionally
 * filtered by the year from CatalogBrandSelector, and reports a click as a CatalogBrandDataEvent
 * on the bus. The popular flag comes from the arguments, travels to onCreateLoader in a bundle and
 * is remembered in isCurrentPagePopular. When rows arrive, the list restores a saved scroll
 * position if it is fresh and from the same tab, otherwise it scrolls to the brand held by the
 * catalog cache manager. A local broadcast with the catalog action restarts the query; bus and
 * broadcast registration last only from onResume to onPause.
 */
package ru.alrevik.client.activity.catalog.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ru.alrevik.client.App;
import ru.alrevik.client.BusProvider;
import ru.alrevik.client.fragment.base.BaseListFragment;
import ru.alrevik.client.helper.SharedPrefsHelper;
import ru.alrevik.client.orm.Contract;

public class CatalogBrandSelectorListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String ARG_POPULAR = "popular";
    public final static int LOADER_ID_BRAND = 1;
    /**
     * Key of the loader bundle, separate from ARG_POPULAR, which is the key of the fragment
     * arguments.
     */
    public static final String EXT_IN_POPULAR = "popular";
    private static final String TAG = "CatalogBrandSelectorListFragment";

    private SimpleCursorAdapter mAdapter;
    private boolean mPopular;
    private BrandBroadcastReceiver mReceiver;
    private IntentFilter mIntentFilter;

    /**
     * Tab this list shows; compared with the stored "last_cat_brand_popular" flag so a saved
     * scroll position is only applied in the tab it came from.
     */
    private boolean isCurrentPagePopular;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mPopular stays false, so the fragment lists all brands.
        if (getArguments() != null) {
            mPopular = getArguments().getBoolean(ARG_POPULAR, false);
        }
        isCurrentPagePopular = mPopular;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registrations in onResume, so only a resumed fragment receives bus
        // events and broadcasts.
        BusProvider.getInstance().unregister(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        // Uses the receiver and filter created in initControls.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, mIntentFilter);
    }

    @Override
    protected void initControls(View view) {
        mIntentFilter = new IntentFilter("ru.alrevik.client.activity.catalog.BROADCAST");
        mReceiver = new BrandBroadcastReceiver();
    }

    @Override
    protected void loadData() {
        // Starts with no cursor; the "name" column maps onto text1 of each row, and rows appear
        // once onLoadFinished swaps in the loader's cursor.
        mAdapter = new SimpleCursorAdapter(getActivity(),
                android.R.layout.simple_list_item_1, null,
                new String[] {"name"},
                new int[] {android.R.id.text1}, 0);

        Bundle bundle = new Bundle();
        bundle.putBoolean(EXT_IN_POPULAR, mPopular);
        // initLoader reuses an existing loader with this id, so the bundle only matters the first
        // time; the broadcast receiver uses restartLoader to force a new query.
        getLoaderManager().initLoader(LOADER_ID_BRAND, bundle, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_ID_BRAND) {
            boolean popular = args.getBoolean(EXT_IN_POPULAR, false);
            isCurrentPagePopular = popular;
            // Example with popular and year 2010: the selection becomes popular = 1 AND (the 2010
            // range test) with selectionArgs ["2010"] filling the single placeholder. With neither
            // filter, selection stays empty and selectionArgs null.
            int year = CatalogBrandSelector.getSelectedYear();
            String selection = "";
            String[] selectionArgs = null;
            if (popular)
                selection += "popular = 1 ";
            if (year > 0) {
                if (popular)
                    selection += " AND ";
                // Compares the year as text against start_date and end_date from the fourth
                // character on, so the comparison is lexical; rows whose end_date is shorter than
                // two characters count as current from their start year on.
                selection += "('" + String.valueOf(year) + "' BETWEEN " +
                                    "SUBSTR(start_date, 4)" + " AND " +
                                    "SUBSTR(end_date, 4)" +
                                "OR (LENGTH(end_date) < 2 AND ? >= SUBSTR(start_date, 4))) ";
                // The year is both written inline into the BETWEEN test and bound here for the one
                // ? placeholder in the LENGTH branch.
                selectionArgs = new String[] { String.valueOf(year) };
            }
            // A null projection requests every column; rows come sorted by name ascending.
            return new CursorLoader(getActivity(), Contract.Brand.CONTENT_URI, null,
                    selection, selectionArgs, "name ASC");
        }
        // Only LOADER_ID_BRAND is handled; any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_ID_BRAND) {
            // The adapter is attached only once data exists.
            setListAdapter(mAdapter);
            mAdapter.swapCursor(data);

            // Times are in epoch seconds; an expiry never written defaults to -1, which is always
            // overdue.
            int scrollPos = SharedPrefsHelper.ReadInteger("last_cat_brand_position", -1);
            long endCacheTime = (long)SharedPrefsHelper.ReadLong("last_cat_brand_expire", -1L);
            long currentTime = System.currentTimeMillis() / 1000L;
            boolean isOverdue = currentTime > endCacheTime;
            boolean storedPopularValue = SharedPrefsHelper.ReadBoolean("last_cat_brand_popular", true);

            int selectedBrandPosition = -1;
            // Scans every row, and each getItem call moves the shared cursor to that row; the last
            // row matching the cached brand id wins, and -1 stays when none matches.
            for (int i = 0; i < getListAdapter().getCount(); i++) {
                Cursor row = (Cursor)getListAdapter().getItem(i);
                if (row.getInt(row.getColumnIndex("_id")) == App.getCatalogCacheManager().getBrandId()) {
                    selectedBrandPosition = i;
                }
            }

            // A saved position of 0 is never restored this way and falls through to the cached
            // brand's row, as does a stale or other-tab position.
            if (scrollPos > 0 && !isOverdue && storedPopularValue == isCurrentPagePopular) {
                setSelection(scrollPos);
            } else {
                setSelection(selectedBrandPosition);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == LOADER_ID_BRAND) {
            // Drops the adapter's hold on the cursor the loader is about to release.
            mAdapter.swapCursor(null);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // getItem moves the adapter's cursor to the clicked row before its columns are read.
        Cursor cur = (Cursor)getListAdapter().getItem(position);
        int brandId = cur.getInt(cur.getColumnIndex("_id"));
        String brandName = cur.getString(cur.getColumnIndex("name"));

        // Remembered scroll position stays valid until the end of the current day
        long now = System.currentTimeMillis() / 1000L;
        // Example: now = 90000 gives 90000 - 3600 + 86400 - 1 = 172799, the last second of that
        // UTC day.
        long end = now - now % 86400L + 86400L - 1L;
        SharedPrefsHelper.ClearValue("last_cat_brand_position");
        SharedPrefsHelper.ClearValue("last_cat_brand_expire");
        SharedPrefsHelper.ClearValue("last_cat_brand_popular");
        SharedPrefsHelper.Write("last_cat_brand_position", position);
        SharedPrefsHelper.Write("last_cat_brand_expire", end);
        // Records which tab the click came from, which CatalogBrandSelectorFragment reads to
        // choose its start tab.
        SharedPrefsHelper.Write("last_cat_brand_popular", isCurrentPagePopular);

        BusProvider.getInstance().post(new CatalogBrandDataEvent(brandId, brandName));
    }

    /**
     * Any broadcast matching the filter action reruns the query with this fragment's popular flag,
     * picking up the current selected year.
     */
    private class BrandBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(EXT_IN_POPULAR, mPopular);
            getLoaderManager().restartLoader(LOADER_ID_BRAND, bundle, CatalogBrandSelectorListFragment.this);
        }
    }
}

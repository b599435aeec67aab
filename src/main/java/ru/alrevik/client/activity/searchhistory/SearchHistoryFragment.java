/*
 * Shows the logged-in user's search history from the web service and starts a new search when an
 * entry is tapped. loadData starts a background loader and shows the progress frame.
 * onLoadFinished then hides that frame and shows either the filled list or the empty frame.
 * initControls must run before loadData, because loadData and the callback use the views it looks
 * up.
 */
package ru.alrevik.client.activity.searchhistory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Search;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.SearchHistoryItem;
import ru.alrevik.client.ws.response.SearchHistoryListResponse;

public class SearchHistoryFragment extends BaseFragment {
    /**
     * Used both to register the loader and to match ids inside the callbacks.
     */
    public static final int LOADER_ID_SEARCH_HISTORY = 1;
    private ListView mListView;

    private FrameLayout flProgress;
    private FrameLayout flEmpty;

    @Override
    protected void initControls(View view) {
        mListView = (ListView) view.findViewById(android.R.id.list);
        flProgress = (FrameLayout) view.findViewById(R.id.flProgress);
        flEmpty = (FrameLayout) view.findViewById(R.id.flEmpty);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the row's SearchHistoryItem from the adapter; the null check skips a tap
                // that yields no item.
                SearchHistoryItem item = (SearchHistoryItem) parent.getItemAtPosition(position);
                if (item != null) {
                    // Repeat the search for the stored code, returning to the history page afterwards
                    Bundle bundle = new Bundle();
                    // The stored code becomes the query text for the new search.
                    bundle.putString("request_string", item.getCode());
                    bundle.putInt("searching_type", 0);
                    bundle.putInt("output_type", 1);
                    bundle.putBoolean("display_analog", true);
                    bundle.putInt("back_redirect_page", 5);
                    ActivityHelper.startActivity(getActivity(), Search.class, true, bundle);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // initLoader reuses a loader already registered under this id, for example after a
        // configuration change, and creates one only the first time.
        getLoaderManager().initLoader(LOADER_ID_SEARCH_HISTORY, null, new SearchHistoryCallback());
        flProgress.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        flEmpty.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_history, null);
    }

    private class SearchHistoryCallback implements LoaderManager.LoaderCallbacks<SearchHistoryListResponse> {

        @Override
        public Loader<SearchHistoryListResponse> onCreateLoader(int id, Bundle args) {
            // This is the only id handled; any other id gets null.
            switch (id) {
                case LOADER_ID_SEARCH_HISTORY:
                    return new GetSearchHistoryAsyncLoader(getActivity(), args);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<SearchHistoryListResponse> loader, SearchHistoryListResponse response) {
            if (loader.getId() == LOADER_ID_SEARCH_HISTORY) {
                flProgress.setVisibility(View.GONE);
                // Four cases fall through to the empty frame: no response (as when no user is
                // logged in), an unsuccessful response, null items, or an empty list.
                if (response != null && response.isSuccess() && response.getItems() != null && !response.getItems().isEmpty()) {
                    mListView.setVisibility(View.VISIBLE);

                    // A new adapter is built for each delivered result, which replaces whatever
                    // the list showed before.
                    SearchHistoryItemAdapter adapter = new SearchHistoryItemAdapter(getActivity());

                    adapter.addAll(response.getItems());

                    mListView.setAdapter(adapter);
                } else {
                    flEmpty.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<SearchHistoryListResponse> loader) {

        }
    }

    /**
     * The class is static, so it holds no reference to the fragment while it loads in the
     * background.
     */
    private static class GetSearchHistoryAsyncLoader extends AsyncTaskLoader<SearchHistoryListResponse> {
        private Context mContext;

        public GetSearchHistoryAsyncLoader(Context context, Bundle args) {
            super(context);
            // Only the application context is kept, so a running load does not hold the activity.
            mContext = context.getApplicationContext();
        }

        @Override
        public SearchHistoryListResponse loadInBackground() {
            WebServiceManager wm = new WebServiceManager(mContext, App.getDepartmentId());
            // With no logged-in user, no request is made and null is returned, which leads to the
            // empty frame.
            if (App.getLoggedUser() != null) {
                return wm.getUserSearchHistory(App.getLoggedUser().getId(), App.getLoggedUser().getPassword());
            } else {
                return null;
            }
        }

        @Override
        protected void onStartLoading() {
            // Keeps no cached result, so each start of loading fetches the history again.
            forceLoad();
        }
    }
}

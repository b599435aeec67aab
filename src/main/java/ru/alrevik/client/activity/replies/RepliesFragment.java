/*
 * Loads the logged-in user's reviews in the background and shows them in a RecyclerView inside a
 * swipe-to-refresh layout. An empty-state layout is shown instead when there is no user or no
 * reviews. onViewCreated finds the views, registers the refresh handler and starts the first load.
 * Each load is a GetUserRepliesAsync: it turns the spinner on and fetches into the shared items
 * field off the UI thread. Back on the UI thread it builds a new RepliesAdapter and switches
 * between the list and the empty-state layout.
 */
package ru.alrevik.client.activity.replies;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.ws.WebServiceManager;

public class RepliesFragment extends BaseFragment {

    private static final String TAG = "RepliesFragment";
    private RecyclerView rView;
    private SwipeRefreshLayout swLayout;
    private RepliesAdapter adapter;
    /**
     * Replaced by each fetch with the web service's list, which may be null; the initial empty
     * list is never shown.
     */
    private List<RepliesItem> items = new ArrayList<>();
    private LinearLayout neLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the root's layout attributes are not resolved against a
        // container.
        return inflater.inflate(R.layout.fragment_replies, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rView = (RecyclerView) view.findViewById(R.id.rcView);
        swLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        neLayout = (LinearLayout) view.findViewById(R.id.layoutNoElements);
        swLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the first load below, this path does not check getLoggedUser() for null
                // before reading the id and password.
                GetUserRepliesAsync asnc = new GetUserRepliesAsync(App.getLoggedUser().getId(), App.getLoggedUser().getPassword());
                asnc.execute();
            }
        });
        // Without a logged-in user nothing is fetched and only the empty-state layout is visible.
        if(App.getLoggedUser() != null){
            GetUserRepliesAsync asnc = new GetUserRepliesAsync(App.getLoggedUser().getId(), App.getLoggedUser().getPassword());
            asnc.execute();
        }
        else{
            neLayout.setVisibility(View.VISIBLE);
            swLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Runs one fetch. onPreExecute and onPostExecute run on the UI thread around doInBackground on
     * a worker thread, and the credentials are copied in when the task is created.
     */
    private class GetUserRepliesAsync extends AsyncTask<Void, Void, Void> {

        private long userId;
        private String userPassword;
        public GetUserRepliesAsync(long userId, String userPassword){
            this.userId = userId;
            this.userPassword = userPassword;
        }

        @Override
        protected void onPreExecute() {
            swLayout.setRefreshing(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            WebServiceManager manager = new WebServiceManager(App.getContext(), App.getDepartmentId());
            // Stores the fetched list in the fragment's field, which onPostExecute then reads.
            items = manager.GetUserReplies(userId, userPassword, 0).getItems();
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            if(items == null || items.isEmpty()){
                neLayout.setVisibility(View.VISIBLE);
                swLayout.setVisibility(View.GONE);
            }
            else
            {
                // A new adapter per load starts with lastPosition at -1, so the visible cards
                // slide in again after a refresh.
                adapter = new RepliesAdapter(App.getContext(), items);
                rView.setAdapter(adapter);
                neLayout.setVisibility(View.GONE);
                swLayout.setVisibility(View.VISIBLE);
            }
            // The spinner is stopped on both branches.
            swLayout.setRefreshing(false);
        }

    }
}

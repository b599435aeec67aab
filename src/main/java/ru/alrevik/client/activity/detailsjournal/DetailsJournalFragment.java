/*
 * Shows the signed-in user's part journal, filtered by one of their cars. loadData starts a car
 * loader, and the returned cars fill the spinner. Selecting a car starts the journal loader, whose
 * result onLoadFinished filters by that car and the checkbox. Clicking a row opens Search for that
 * part's code. The containers flProgress, llContent and flEmpty are toggled so that loading,
 * results or an empty notice is shown.
 */
package ru.alrevik.client.activity.detailsjournal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Search;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.CarDataItem;
import ru.alrevik.client.ws.response.CarDataResponse;
import ru.alrevik.client.ws.response.DetailsJournalItem;
import ru.alrevik.client.ws.response.DetailsJournalListResponse;

public class DetailsJournalFragment extends BaseFragment {

    /**
     * Loader ids; each callback class builds a loader only for its own id and returns null for any
     * other.
     */
    public static final int LOADER_ID_JOURNAL = 1;
    public static final int LOADER_ID_CAR = 2;

    @Bind(android.R.id.list) ListView mListView;
    @Bind(R.id.llContent) LinearLayout llContent;
    @Bind(R.id.flProgress) FrameLayout flProgress;
    @Bind(R.id.flEmpty) FrameLayout flEmpty;
    @Bind(R.id.snCar) Spinner snCar;
    @Bind(R.id.cbTo) CheckBox cbTo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // container.
        return inflater.inflate(R.layout.fragment_details_journal, null);
    }

    @Override
    protected void initControls(View v) {
        // Binding must come first, since every listener below is set on a bound field.
        ButterKnife.bind(this, v);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is a DetailsJournalItem, and its code becomes the search request
                // string.
                DetailsJournalItem journal = (DetailsJournalItem) parent.getItemAtPosition(position);

                if (journal != null) {
                    Bundle params = new Bundle();
                    params.putString("request_string", journal.getCode());
                    params.putInt("searching_type", 0);
                    params.putInt("output_type", 1);
                    params.putBoolean("display_analog", true);
                    params.putInt("back_redirect_page", 4);
                    ActivityHelper.startActivity(getActivity(), Search.class, true, params);
                }
            }
        });
        // Choosing a car shows the progress view and starts the journal load; filtering by this
        // car happens later, in JournalCallback.onLoadFinished.
        snCar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CarDataItem car = (CarDataItem) parent.getItemAtPosition(position);
                if (car != null) {
                    flProgress.setVisibility(View.VISIBLE);
                    llContent.setVisibility(View.GONE);
                    flEmpty.setVisibility(View.GONE);
                    // initLoader reuses the journal loader once it exists, so choosing another car
                    // redelivers the response already loaded and refilters it instead of fetching
                    // again.
                    getLoaderManager().initLoader(LOADER_ID_JOURNAL, null, new JournalCallback());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cbTo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                flProgress.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
                flEmpty.setVisibility(View.GONE);
                // restartLoader discards the current journal loader and fetches anew, unlike the
                // initLoader call used for a car change; onLoadFinished then applies the new
                // checkbox state.
                getLoaderManager().restartLoader(LOADER_ID_JOURNAL, null, new JournalCallback());
            }
        });
    }

    @Override
    protected void loadData() {
        // Without a logged-in user, the car request is sent with user id 0 and an empty password.
        Long userId = 0L;
        String password = "";
        if (App.getLoggedUser() != null) {
            userId = App.getLoggedUser().getId();
            password = App.getLoggedUser().getPassword();
        }
        Bundle params = new Bundle();
        params.putInt(GetUserCarsAsyncLoader.ARG_DEPARTMENT_ID, App.getDepartmentId());
        params.putLong(GetUserCarsAsyncLoader.ARG_USER_ID, userId);
        params.putString(GetUserCarsAsyncLoader.ARG_PASSWORD, password);


        // Only the car list is requested here; the journal load waits for a car to be selected in
        // the spinner.
        getLoaderManager().initLoader(LOADER_ID_CAR, params, new CarCallback());
        flProgress.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.GONE);
        flEmpty.setVisibility(View.GONE);
    }

    private class CarCallback implements LoaderManager.LoaderCallbacks<CarDataResponse> {

        @Override
        public Loader<CarDataResponse> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case LOADER_ID_CAR:
                    return new GetUserCarsAsyncLoader(getActivity(), args);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<CarDataResponse> loader, CarDataResponse data) {
            // Any response that is null or unsuccessful hides the progress view and shows the
            // empty state.
            if (loader.getId() == LOADER_ID_CAR) {
                if (data != null && data.isSuccess()) {
                    if (!data.getItems().isEmpty()) {
                        List<CarDataItem> carItems = data.getItems();
                        // Setting the adapter makes the spinner select its first car, which fires
                        // onItemSelected and starts the journal load, so the progress view stays
                        // visible until that load finishes.
                        ArrayAdapter<CarDataItem> adapter = new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_spinner_item, carItems);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        snCar.setAdapter(adapter);
                    } else {
                        // With no cars the spinner is hidden and no journal load is ever started.
                        snCar.setVisibility(View.GONE);
                        flProgress.setVisibility(View.GONE);
                        flEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    flProgress.setVisibility(View.GONE);
                    flEmpty.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<CarDataResponse> loader) {

        }
    }

    /**
     * Static, so the background work keeps no reference to the fragment; the department, user id
     * and password arrive in the args Bundle.
     */
    private static class GetUserCarsAsyncLoader extends AsyncTaskLoader<CarDataResponse> {

        public static final String ARG_DEPARTMENT_ID = "department_id";
        public static final String ARG_USER_ID = "user_id";
        public static final String ARG_PASSWORD = "password";

        private Context mContext;
        private int mDepartmentId;
        private long mUserId;
        private String mUserPassword;

        public GetUserCarsAsyncLoader(Context context, Bundle args) {
            super(context);
            // Only the application context is kept, so a loader that outlives the activity does
            // not hold it.
            mContext = context.getApplicationContext();

            // With null args the fields keep their defaults: department 0, user 0 and a null
            // password.
            if (args != null) {
                mDepartmentId = args.getInt(ARG_DEPARTMENT_ID, 0);
                mUserId = args.getLong(ARG_USER_ID, 0);
                mUserPassword = args.getString(ARG_PASSWORD);
            }
        }

        @Override
        public CarDataResponse loadInBackground() {
            WebServiceManager manager = new WebServiceManager(mContext, mDepartmentId);
            return manager.getUserCars(mUserId, mUserPassword);
        }

        @Override
        protected void onStartLoading() {
            // No result is cached here, so every start of the loader sends a new request.
            forceLoad();
        }
    }

    private class JournalCallback implements LoaderManager.LoaderCallbacks<DetailsJournalListResponse> {

        @Override
        public Loader<DetailsJournalListResponse> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case LOADER_ID_JOURNAL:
                    return new GetDetailsJournalAsyncLoader(getActivity(), args);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<DetailsJournalListResponse> loader, DetailsJournalListResponse data) {
            switch (loader.getId()) {
                case LOADER_ID_JOURNAL:
                    // The progress view is hidden first; the listeners that start this load have
                    // already hidden llContent and flEmpty, so exactly one of them becomes visible
                    // below.
                    flProgress.setVisibility(View.GONE);
                    // A fresh adapter is built on each delivery, so the list never keeps items
                    // from an earlier car or checkbox state.
                    ArrayAdapter<DetailsJournalItem> adapter = new DetailsJournalItemAdapter(getActivity());
                    if (data.isSuccess() && data.getItems() != null && !data.getItems().isEmpty()) {
                        // Keep only items of the selected car, and only maintenance parts when the box is checked
                        for (DetailsJournalItem item : data.getItems()) {
                            // The car id is narrowed to int before the comparison. For example, a
                            // selected car with id 7 keeps only items whose associated car id is
                            // 7. With the box checked an item must also have isForTO true;
                            // unchecked, that test is skipped.
                            if (item.getAssociatedCarId() == (int) ((CarDataItem) snCar.getSelectedItem()).getId()
                                    && (!cbTo.isChecked() || item.isForTO())) {
                                adapter.add(item);
                            }
                        }

                    }
                    mListView.setAdapter(adapter);
                    if (!adapter.isEmpty()) {
                        llContent.setVisibility(View.VISIBLE);
                    } else {
                        // An unsuccessful response, an empty list, or a filter that drops every
                        // item all end here with the empty notice.
                        flEmpty.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<DetailsJournalListResponse> loader) {

        }
    }

    /**
     * Takes no arguments: the department and the user are read from App when the request runs.
     */
    private static class GetDetailsJournalAsyncLoader extends AsyncTaskLoader<DetailsJournalListResponse> {

        private Context mContext;

        public GetDetailsJournalAsyncLoader(Context context, Bundle args) {
            super(context);
            mContext = context.getApplicationContext();
        }

        @Override
        public DetailsJournalListResponse loadInBackground() {
            // Unlike the car loader, this reads the user directly and needs App.getLoggedUser() to be
            // non-null on the worker thread.
            WebServiceManager manager = new WebServiceManager(mContext, App.getDepartmentId());
            return manager.getDetailsJournal(App.getLoggedUser().getId(), App.getLoggedUser().getPassword());
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }
    }
}

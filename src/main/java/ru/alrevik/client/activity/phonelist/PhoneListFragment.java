/*
 * Lists service departments with their phone numbers and lets a tap start a call. loadData starts
 * a loader that reads departments from the database off the main thread. The callback then inserts
 * each department's issue points below it, moves the department nearest to the last known location
 * to the top, and scrolls to the department stored in App when that differs. A progress frame
 * shows while loading, and an empty frame replaces the list when nothing comes back.
 */
package ru.alrevik.client.activity.phonelist;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.orm.entity.IssuePoint;

public class PhoneListFragment extends BaseFragment {

    private static final String TAG = "PhoneListFragment";
    /**
     * Shared by initLoader and both callback checks; any other id yields no loader and is ignored
     * when loading finishes.
     */
    public static final int LOADER_ID_DEPARTMENT = 1;

    private ListView mListView;
    private FrameLayout flProgress;
    private FrameLayout flEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phone_list, null);
        return rootView;
    }

    @Override
    protected void initControls(View rootView) {
        mListView = (ListView) rootView.findViewById(android.R.id.list);
        flProgress = (FrameLayout) rootView.findViewById(R.id.flProgress);
        flEmpty = (FrameLayout) rootView.findViewById(R.id.flEmpty);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Entries made from issue points are Departments too, so tapping one dials its
                // phone in the same way.
                Department selectedDepartment = (Department) adapterView.getItemAtPosition(i);
                if (selectedDepartment != null) {
                    String callUri = "tel:" + selectedDepartment.getPhone().trim();
                    // The call screen opens only when the permission helper returns true;
                    // otherwise the tap does nothing more here.
                    if (App.RequestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}))
                        ActivityHelper.OpenPhoneCallActivity(getActivity(), callUri);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        getLoaderManager().initLoader(LOADER_ID_DEPARTMENT, null, new DepartmentCallback());
        // Progress stays visible, with the list and empty frame hidden, until onLoadFinished swaps
        // them.
        flProgress.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        flEmpty.setVisibility(View.GONE);
    }

    private class DepartmentCallback implements LoaderManager.LoaderCallbacks<List<Department>> {

        @Override
        public Loader<List<Department>> onCreateLoader(int id, Bundle bundle) {
            return id == LOADER_ID_DEPARTMENT ? new GetDepartmentListAsyncLoader(getActivity(), bundle) : null;
        }

        @Override
        public void onLoadFinished(Loader<List<Department>> loader, List<Department> list) {
            if (loader.getId() == LOADER_ID_DEPARTMENT) {
                flProgress.setVisibility(View.GONE);
                // A null list comes from a failed query, so a database error also ends on the
                // empty frame.
                if (list == null || list.isEmpty()) {
                    flEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                mListView.setVisibility(View.VISIBLE);
                DepartmentItemAdapter adapter = new DepartmentItemAdapter(getActivity());
                Location currentLast = App.getLocation();
                // Starts from the first entry; the strict comparison below keeps the earlier of
                // two equally near departments.
                Department nearest = list.get(0);
                int nearestPosition = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (currentLast != null) {
                        float[] result1 = new float[3];
                        float[] result2 = new float[3];
                        // distanceBetween writes the distance in metres to index 0, which is the
                        // only value compared.
                        Location.distanceBetween(currentLast.getLatitude(), currentLast.getLongitude(), list.get(i).getLatitude(), list.get(i).getLongitude(), result1);
                        Location.distanceBetween(currentLast.getLatitude(), currentLast.getLongitude(), nearest.getLatitude(), nearest.getLongitude(), result2);
                        if (result1[0] < result2[0]) {
                            nearest = list.get(i);
                            nearestPosition = i;
                        }
                    }
                    // Defaults to an empty list so a failed lookup, reported to ACRA, just adds no
                    // rows.
                    List<IssuePoint> pointList = new ArrayList<>();
                    try {
                        pointList = OrmHelper.getInstance().getIssuePointDao().getAllByDepartmentId(list.get(i).getId());
                    } catch (final Exception ex) {
                        ACRA.getErrorReporter().handleException(ex);
                    }
                    for (IssuePoint issuePoint : pointList) {
                        Department d = new Department();
                        d.setAddress(issuePoint.getAddress());
                        d.setCityName(issuePoint.getCityName());
                        d.setPhone(issuePoint.getPhone());
                        // Each point goes in at i + 1, so points end up reversed below their
                        // department: points A then B give [dept, B, A]. Since list.size() is
                        // re-read, the loop also visits these inserted entries.
                        list.add(i + 1, d);
                    }
                }
                if (currentLast != null) {
                    // Insertions always land after the index recorded for the nearest entry, so
                    // nearestPosition still points at it; without a location the database order is
                    // kept.
                    list.remove(nearestPosition);
                    list.add(0, nearest);
                }
                // Stays 0 when no entry matches the stored department id.
                int selectedPosition = 0;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getId() == App.getDepartmentId()) {
                        selectedPosition = j;
                        break;
                    }
                }
                adapter.addAll(list);
                mListView.setAdapter(adapter);
                // Scrolls to the saved department only when a department id is stored (non-zero)
                // and it is not the nearest one, which is already on top.
                if (App.getDepartmentId() != nearest.getId() && App.getDepartmentId() != 0) {
                    mListView.setSelection(selectedPosition);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<List<Department>> loader) {

        }
    }

    /**
     * Static, so it holds no reference to the fragment; the Bundle argument is not used.
     */
    private static class GetDepartmentListAsyncLoader extends AsyncTaskLoader<List<Department>> {

        public GetDepartmentListAsyncLoader(Context context, Bundle args) {
            super(context);
        }

        @Override
        public List<Department> loadInBackground() {
            try {
                return OrmHelper.getInstance().getDepartmentDao().getDepartmentsOrdered();
            } catch (final SQLException ex) {
                Log.e(TAG, "Ошибка получения списка офисов обслуживания", ex);
                // Null is handed to onLoadFinished, which treats it like an empty result.
                return null;
            }
        }

        @Override
        protected void onStartLoading() {
            // Forces a fresh query every time loading starts, since no earlier result is kept.
            forceLoad();
        }
    }
}

/*
 * Loads one department's full record in the background and shows its working hours. When the
 * current issue point is listed among the department's additional points, that point's hours are
 * shown instead. loadData copies the department id from the fragment arguments into a Bundle for
 * GetDepartmentAsyncLoader, which calls the web service off the main thread. DepartmentCallback
 * shows the progress view when the loader is created. When the result arrives it hides the
 * progress view and shows either the error view or the hours text.
 */
package ru.alrevik.client.activity.contactlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.DepartmentFullResponse;

public class ContactListWorktimeFragment extends BaseFragment {

    /**
     * The value matches the photo fragment's loader id, but each fragment has its own
     * LoaderManager, so the ids are scoped separately.
     */
    public static final int LOADER_ID_DEPARTMENT = 1;

    @Bind(R.id.errorView)
    LinearLayout errorView;
    @Bind(R.id.progressView)
    LinearLayout progressView;
    @Bind(R.id.tvWorktime)
    TextView tvWorktime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_list_worktime, null);
    }

    @Override
    protected void initControls(View v) {

        ButterKnife.bind(this, v);
    }

    @Override
    protected void loadData() {
        Bundle bundle = new Bundle();
        // getInt without a default returns 0 when the argument is absent.
        bundle.putInt(ContactListWorktimeFragment.GetDepartmentAsyncLoader.ARG_DEPARTMENT_ID, getArguments().getInt(ContactListWorktime.EXT_IN_DEPARTMENT_ID));
        getLoaderManager().initLoader(LOADER_ID_DEPARTMENT, bundle, new DepartmentCallback());
    }

    private class DepartmentCallback implements LoaderManager.LoaderCallbacks<DepartmentFullResponse> {

        @Override
        public Loader<DepartmentFullResponse> onCreateLoader(int id, Bundle bundle) {
            Loader<DepartmentFullResponse> loader = null;
            if (id == LOADER_ID_DEPARTMENT)
                loader = new GetDepartmentAsyncLoader(getActivity(), bundle);
            // Progress is shown here, so it appears only when a new loader is created, not when
            // initLoader reattaches to an existing one.
            progressView.setVisibility(View.VISIBLE);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<DepartmentFullResponse> loader, DepartmentFullResponse response) {
            if (loader.getId() == LOADER_ID_DEPARTMENT) {
                progressView.setVisibility(View.GONE);
                // The error view is visible when the response is null or isSuccess is false. In
                // that case the hours text is left unchanged.
                errorView.setVisibility(response == null || !response.isSuccess() ? View.VISIBLE : View.GONE);
                if (response != null && response.isSuccess()) {
                    // The department's own hours are set first as a fallback. An issue point id of
                    // 0 or below skips the search and uses only the department's hours.
                    if (response.getAdditionIssuePoints() != null && response.getAdditionIssuePoints().size() > 0 && App.getIssuePointId() > 0) {
                        tvWorktime.setText(response.getWorkTime());
                        for (DepartmentFullResponse additionPoint : response.getAdditionIssuePoints()) {
                            // If no additional point matches, the department's hours remain; if
                            // several match, the last one wins.
                            if (additionPoint.getId() == App.getIssuePointId()) {
                                tvWorktime.setText(additionPoint.getWorkTime());
                            }
                        }
                    } else {
                        tvWorktime.setText(response.getWorkTime());
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<DepartmentFullResponse> loader) {

        }

    }

    private static class GetDepartmentAsyncLoader extends AsyncTaskLoader<DepartmentFullResponse> {

        public static final String ARG_DEPARTMENT_ID = "department_id";
        private Context mContext;
        private int mDepartmentId;

        public GetDepartmentAsyncLoader(Context context, Bundle bundle) {
            super(context);
            mContext = context.getApplicationContext();
            if (bundle != null)
                mDepartmentId = bundle.getInt(ARG_DEPARTMENT_ID, 0);
        }

        @Override
        public DepartmentFullResponse loadInBackground() {
            WebServiceManager manager = new WebServiceManager(mContext, App.getDepartmentId());
            // The response is passed on unchanged; onLoadFinished handles both a null response and
            // an unsuccessful one.
            return manager.getDepartmentFull(mDepartmentId);
        }

        @Override
        protected void onStartLoading() {
            // Each start triggers a fresh request, because the loader keeps no cached result to
            // deliver instead.
            super.onStartLoading();
            forceLoad();
        }
    }

}

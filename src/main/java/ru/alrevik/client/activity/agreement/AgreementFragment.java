/*
 * Shows the offer agreement for a department. initControls binds the views and starts a loader
 * with the department id, and loadData hides the content behind a progress frame. When the
 * background load returns, the frame is hidden and the returned HTML is shown. The close button
 * finishes the host activity.
 */
package ru.alrevik.client.activity.agreement;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.ws.WebServiceManager;

public class AgreementFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<String> {
    /**
     * Identifies this loader within the fragment's LoaderManager; initLoader with the same id
     * reuses an existing loader instead of creating another.
     */
    public static final int LOADER_ID_AGREEMENT = 1;

    @Bind(R.id.tvAgreementText)
    TextView tvAgreementText;
    @Bind(R.id.rlContent)
    RelativeLayout rlContent;
    @Bind(R.id.flProgress)
    FrameLayout flProgress;

    @Override
    public Loader<String> onCreateLoader(int i, Bundle bundle) {
        // The bundle is the one built in initControls and carries the department id.
        return new AgreementLoader(getActivity(), bundle);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String content) {
        rlContent.setVisibility(View.VISIBLE);
        flProgress.setVisibility(View.GONE);

        // Trimmed before Html.fromHtml so whitespace around the response does not show.
        tvAgreementText.setText(Html.fromHtml(content.trim()));
    }

    @Override
    public void onLoaderReset(Loader<String> listLoader) {

    }

    public AgreementFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agreement, null);
    }

    @Override
    protected void initControls(View v) {
        ButterKnife.bind(this, v);
        Bundle args = new Bundle();
        // Uses the department id from the fragment arguments, or App.getDepartmentId() when the
        // arguments lack that key.
        args.putInt(AgreementLoader.ARG_DEPARTMENT_ID, getArguments().getInt(AgreementLoader.ARG_DEPARTMENT_ID, App.getDepartmentId()));
        getLoaderManager().initLoader(LOADER_ID_AGREEMENT, args, this);
    }

    @Override
    protected void loadData() {
        rlContent.setVisibility(View.GONE);
        flProgress.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btClose)
    public void close() {
        getActivity().finish();
    }

    /**
     * Runs the web service request off the main thread and hands the agreement text to
     * onLoadFinished.
     */
    private static class AgreementLoader extends AsyncTaskLoader<String> {
        public static final String ARG_DEPARTMENT_ID = "department_id";

        private int mDepartmentId;

        public AgreementLoader(Context context, Bundle args) {
            super(context);

            // Falls back to 0 when the bundle lacks the key.
            mDepartmentId = args.getInt(ARG_DEPARTMENT_ID, 0);
        }

        @Override
        public String loadInBackground() {

            // The service manager is built with the app's department id. The agreement below is
            // requested for mDepartmentId, which can differ when the fragment arguments supplied
            // another id.
            WebServiceManager ws = new WebServiceManager(getContext(), App.getDepartmentId());

            return ws.getOfferAgreement(mDepartmentId);
        }

        @Override
        protected void onStartLoading() {
            // Starts a load every time loading starts, without reusing an earlier result, so the
            // request repeats on each start.
            forceLoad();
        }

    }

}

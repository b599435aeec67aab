/*
 * Shows the photos of one department as swipeable pages with a dot indicator, and fetches the
 * photo links in the background. onCreate reads the department id from the fragment arguments.
 * loadData passes that id in a Bundle to GetDepartmentPhotoAsyncLoader, which queries the web
 * service off the main thread and returns either a list of link strings or null.
 * DepartmentCallback.onLoadFinished then hides the progress frame and either fills the pager with
 * a PhotoPagerAdapter or shows the empty frame. The current page index is saved across recreation
 * and applied again when the adapter is set.
 */
package ru.alrevik.client.activity.contactlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.DepartmentFullResponse;

public class ContactListPhotoFragment extends BaseFragment {

    /**
     * This is the only loader id this fragment requests, and the callback ignores results that
     * carry any other id.
     */
    public static final int LOADER_ID_DEPARTMENT_PHOTO = 1;

    @Bind(R.id.flProgress)
    FrameLayout flProgress;
    @Bind(R.id.rlContent)
    RelativeLayout rlContent;
    @Bind(R.id.pager)
    ViewPager mPager;
    @Bind(R.id.flEmpty)
    FrameLayout flEmpty;
    @Bind(R.id.flIndicator)
    FrameLayout flIndicator;

    private int mDepartmentId;
    /**
     * This is the page to open once the photos arrive. It defaults to the first page and is
     * overwritten from saved state.
     */
    private int mPageIndex = 0;

    private PhotoPagerAdapter mPagerAdapter;
    @Bind(R.id.indicator)
    CirclePageIndicator mPagerIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key yields 0. getArguments() must not be null here, because it is read without
        // a check.
        mDepartmentId = getArguments().getInt("department_id", 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This reads the live pager position rather than the stored field, so a page the user
        // swiped to after loading is kept. It needs mPager to be bound, which means initControls
        // must already have run.
        mPageIndex = mPager.getCurrentItem();
        outState.putInt("mPageIndex", mPageIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A null bundle leaves the index at its default of 0.
        if (savedInstanceState != null)
            mPageIndex = savedInstanceState.getInt("mPageIndex", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_list_photo, null);
    }

    @Override
    protected void initControls(View v) {

        ButterKnife.bind(this, v);

        // The view starts in the loading state, with only the progress frame visible, until
        // onLoadFinished chooses content or the empty frame.
        rlContent.setVisibility(View.GONE);
        flEmpty.setVisibility(View.GONE);
        flProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        Bundle bundle = new Bundle();
        bundle.putInt(GetDepartmentPhotoAsyncLoader.ARG_DEPARTMENT_ID, mDepartmentId);
        // initLoader reuses an existing loader with this id if there is one, so after recreation
        // the earlier result can be delivered again without a new request.
        getLoaderManager().initLoader(LOADER_ID_DEPARTMENT_PHOTO, bundle, new DepartmentCallback());
    }

    private class DepartmentCallback implements LoaderManager.LoaderCallbacks<List<String>> {

        @Override
        public Loader<List<String>> onCreateLoader(int id, Bundle bundle) {
            // Any other id gets a null loader. Only LOADER_ID_DEPARTMENT_PHOTO is ever requested
            // from this callback.
            if (id == LOADER_ID_DEPARTMENT_PHOTO)
                return new GetDepartmentPhotoAsyncLoader(getActivity(), bundle);
            return null;
        }

        @Override
        public void onLoadFinished(Loader<List<String>> listLoader, List<String> response) {
            if (listLoader.getId() == LOADER_ID_DEPARTMENT_PHOTO) {
                flProgress.setVisibility(View.GONE);
                // A null result and an empty list both lead to the empty frame, while the content
                // layout stays hidden.
                if (response != null && !response.isEmpty()) {
                    rlContent.setVisibility(View.VISIBLE);

                    // The adapter is built from the fragment manager returned by
                    // getChildFragmentManager(), and each page is a separate PhotoFragment.
                    mPagerAdapter = new PhotoPagerAdapter(getChildFragmentManager(), response);
                    mPager.setAdapter(mPagerAdapter);
                    // The index is applied after setAdapter so the pager has pages to select. For
                    // example, with 3 photos and a saved index of 2, the third photo opens again.
                    // ViewPager clamps an index past the end to the last page.
                    mPager.setCurrentItem(mPageIndex);

                    // The indicator is attached only after the adapter is in place, so it reads
                    // the correct page count.
                    mPagerIndicator.setViewPager(mPager);

                    // A list with a single link hides the indicator frame, because there is no
                    // other page to swipe to.
                    if (mPagerAdapter.getCount() > 1) {
                        flIndicator.setVisibility(View.VISIBLE);
                    } else
                        flIndicator.setVisibility(View.GONE);

                } else {
                    flEmpty.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<List<String>> listLoader) {

        }

    }

    /**
     * The class is static so it holds no reference to the fragment, and it keeps only the
     * application context while it runs in the background.
     */
    private static class GetDepartmentPhotoAsyncLoader extends AsyncTaskLoader<List<String>> {

        public static final String ARG_DEPARTMENT_ID = "department_id";
        private int mDepartmentId;
        private Context mContext;

        public GetDepartmentPhotoAsyncLoader(Context context, Bundle bundle) {
            super(context);
            // The application context is stored so the loader does not keep the activity alive
            // while the request is running.
            mContext = context.getApplicationContext();
            if (bundle != null)
                mDepartmentId = bundle.getInt(ARG_DEPARTMENT_ID, 0);
        }

        @Override
        public List<String> loadInBackground() {
            // The manager is built with the app-wide department id, but the request asks for the
            // mDepartmentId taken from the bundle.
            WebServiceManager manager = new WebServiceManager(mContext, App.getDepartmentId());
            DepartmentFullResponse response = manager.getDepartmentFull(mDepartmentId);
            // When the department itself has no photo list, the issue points are not checked and
            // null is returned.
            if (response.getPhotos() != null) {
                // Prefer the photos of the currently selected issue point, if it is among the additional ones
                if (response.getAdditionIssuePoints() != null && response.getAdditionIssuePoints().size() > 0) {
                    List<DepartmentFullResponse> additionIssuePoints = response.getAdditionIssuePoints();
                    for (int i = 0; i < additionIssuePoints.size(); i++) {
                        if (additionIssuePoints.get(i).getId() == App.getIssuePointId()) {
                            // After this swap the issue point's own photo list is returned, and a
                            // null list there is treated as "nothing to show" below.
                            response = additionIssuePoints.get(i);
                            break;
                        }
                    }
                }
                // Example: the department has photos [a, b], and the additional point that matches
                // the current issue point has an empty list. After the swap this check sees the
                // empty list, so null is returned rather than [a, b].
                if (response.getPhotos() != null && !response.getPhotos().isEmpty())
                    return response.getPhotos();
            }
            return null;
        }

        @Override
        protected void onStartLoading() {
            // Every start of the loader forces a new request, because no previous result is cached
            // here to be delivered instead.
            forceLoad();
        }

    }
}

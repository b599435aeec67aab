/*
 * Shows one department photo in a zoomable image view, as a single pager page. The link arrives in
 * the fragment arguments. loadData asks the shared ImageLoader to fetch the image and uses the
 * loading listener to switch between the progress frame and the photo container. A tap on the
 * photo opens PhotoViewer with the same link.
 */
package ru.alrevik.client.activity.contactlist;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.ortiz.touch.TouchImageView;

import ru.alrevik.client.R;
import ru.alrevik.client.activity.PhotoViewer;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class PhotoFragment extends BaseFragment {

    public static final String EXT_IN_PHOTO_LINK = "photo_link";
    @Bind(R.id.ivPhoto)
    TouchImageView ivPhoto;
    @Bind(R.id.llPhoto)
    LinearLayout llPhoto;
    @Bind(R.id.flProgress)
    FrameLayout flProgress;
    private String mPhotoLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mPhotoLink stays null.
        if (getArguments() != null)
            mPhotoLink = getArguments().getString(EXT_IN_PHOTO_LINK);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_contact_list_photo, null);
    }

    @Override
    protected void initControls(View v) {
        ButterKnife.bind(this, v);

        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty link makes taps on the photo do nothing.
                if (!TextUtils.isEmpty(mPhotoLink)) {
                    Bundle bundle = new Bundle();
                    // The literal key has the same value as EXT_IN_PHOTO_LINK.
                    bundle.putString("photo_link", mPhotoLink);
                    bundle.putInt("photo_type", 1);
                    ActivityHelper.startActivity(getActivity(), PhotoViewer.class, false, bundle);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // A fixed scheme prefix is prepended to the link before it goes to the loader, so the
        // image is resolved through whatever handles that scheme.
        ImageLoader.getInstance().displayImage("fgdep://" + mPhotoLink, ivPhoto, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The photo container is hidden while the progress frame is shown, until
                // onLoadingComplete swaps them back.
                llPhoto.setVisibility(View.GONE);
                flProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only a successful load reveals the photo container.
                llPhoto.setVisibility(View.VISIBLE);
                flProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
}

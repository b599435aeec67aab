/*
 * Displays a single part photo in a zoomable view, one page of the gallery pager. The link arrives
 * as an argument, loadData asks Universal Image Loader for it, and the listener switches among the
 * progress, photo and error views. A tap opens PhotoViewer on the same link.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.photo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.ortiz.touch.TouchImageView;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.PhotoViewer;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class PhotoFragment extends BaseFragment {

    public static final String EXT_IN_PHOTO_LINK = "photo_link";

    /**
     * Photo link from the arguments; it stays null when no arguments were set, and then taps do
     * nothing.
     */
    private String mPhotoLink;

    @Bind(R.id.ivPhoto) TouchImageView ivPhoto;
    @Bind(R.id.llPhoto) LinearLayout llPhoto;
    @Bind(R.id.flProgress) FrameLayout flProgress;
    @Bind(R.id.tvPhotoError) TextView tvPhotoError;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPhotoLink = getArguments().getString(EXT_IN_PHOTO_LINK);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_catalog_detail_photo, null);
    }

    @Override
    protected void initControls(View view) {
        ButterKnife.bind(this, view);
        // The viewer opens only for a non-empty link, which it receives under the same extra name
        // together with a fixed photo type value.
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mPhotoLink)) {
                    Bundle args = new Bundle();
                    args.putString("photo_link", mPhotoLink);
                    args.putInt("photo_type", 2);
                    ActivityHelper.startActivity(getActivity(), PhotoViewer.class, false, args);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The link is requested with a fixed scheme prefix in front of it, and the loaded bitmap
        // goes into ivPhoto.
        ImageLoader.getInstance().displayImage("fgdetail://" + mPhotoLink, ivPhoto, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // While loading, the photo container is hidden and progress is shown.
                llPhoto.setVisibility(View.GONE);
                flProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On failure the photo container stays hidden, the error text appears and a short
                // toast reports the error.
                flProgress.setVisibility(View.GONE);
                tvPhotoError.setVisibility(View.VISIBLE);
                Toast.makeText(App.getContext(), "Ошибка при загрузке изображения", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // On success the photo appears and both the progress view and any earlier error
                // text are hidden.
                llPhoto.setVisibility(View.VISIBLE);
                flProgress.setVisibility(View.GONE);
                tvPhotoError.setVisibility(View.GONE);
            }

            // Cancellation leaves the views as they are.
            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }
}

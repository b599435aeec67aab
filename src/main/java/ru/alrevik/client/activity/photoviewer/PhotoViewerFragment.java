/*
 * Shows one photo full screen in a zoomable image view and closes the hosting activity on a tap.
 * onCreate reads the photo link and type from the arguments, initControls binds the view, and
 * loadData picks an image URI prefix by type and hands it to ImageLoader.
 */
package ru.alrevik.client.activity.photoviewer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ortiz.touch.TouchImageView;

import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.BaseFragment;

public class PhotoViewerFragment extends BaseFragment {

    @Bind(R.id.ivPhoto)
    TouchImageView ivPhoto;

    private String mPhotoLink;
    private int mPhotoType;

    public PhotoViewerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the link stays null and the type stays 0, so loadData shows
            // nothing.
            mPhotoLink = getArguments().getString("photo_link");
            mPhotoType = getArguments().getInt("photo_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_viewer, container, false);
        return rootView;
    }

    @Override
    protected void initControls(View rootView) {
        // Must run before loadData, which writes into ivPhoto.
        ButterKnife.bind(this, rootView);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected void loadData() {
        if (!TextUtils.isEmpty(mPhotoLink)) {
            // Type 1 and type 2 choose different URI prefixes; any other type leaves the view
            // empty.
            if (mPhotoType == 1)
                ImageLoader.getInstance().displayImage("fgdep://" + mPhotoLink, ivPhoto);
            else if (mPhotoType == 2)
                ImageLoader.getInstance().displayImage("fgdetail://" + mPhotoLink, ivPhoto);
        }
    }
}

/*
 * Full-screen photo screen that, unlike the other screens here, extends FragmentActivity directly
 * and mounts PhotoViewerFragment itself, passing it the photo link and type from the intent.
 */
package ru.alrevik.client.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import ru.alrevik.client.activity.photoviewer.PhotoViewerFragment;

public class PhotoViewer extends FragmentActivity {

    public static final String EXT_IN_PHOTO_LINK = "photo_link";
    public static final String EXT_IN_PHOTO_TYPE = "photo_type";

    public static final int PHOTO_TYPE_DEPARTMENT = 1;
    public static final int PHOTO_TYPE_DETAIL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String photoLink = getIntent().getStringExtra(EXT_IN_PHOTO_LINK);
        // Without a type extra the photo is treated as PHOTO_TYPE_DEPARTMENT; a missing link is
        // passed on as null.
        int photoType = getIntent().getIntExtra(EXT_IN_PHOTO_TYPE, PHOTO_TYPE_DEPARTMENT);
        Fragment f = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("photo_link", photoLink);
        args.putInt("photo_type", photoType);
        f.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The replace runs on every onCreate, so a recreated activity gets a new fragment in place
        // of any restored one.
        transaction.replace(android.R.id.content, f);
        transaction.commit();
    }

}

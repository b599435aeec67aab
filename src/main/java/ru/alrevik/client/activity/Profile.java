package ru.alrevik.client.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.profile.ProfileFragment;
import ru.alrevik.client.helper.ActivityHelper;

/**
 * Screen hosting ProfileFragment (the user's settings in the private office).
 */
public class Profile extends BaseActivity {

    /**
     * Only the base setup runs here. The fragment comes from loadFragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Opened from the private office menu, so back returns there.
        ActivityHelper.startActivity(this, PrivateOffice.class, true);
    }

    /**
     * A fresh fragment with no arguments, since the profile screen needs no input.
     */
    @Override
    protected Fragment loadFragment() {
        return new ProfileFragment();
    }

}

/*
 * Screen that hosts RepliesFragment; onBackPressed skips super, so back navigates to PrivateOffice
 * through ActivityHelper instead of the default back behaviour.
 */
package ru.alrevik.client.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.replies.RepliesFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class Replies extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.startActivity(this, PrivateOffice.class, true);
    }

    @Override
    protected Fragment loadFragment() {
        return new RepliesFragment();
    }
}

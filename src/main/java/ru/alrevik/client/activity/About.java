/*
 * Screen that hosts AboutFragment; onBackPressed does not call super, so back navigates to Main
 * through ActivityHelper instead of the default back behaviour.
 */
package ru.alrevik.client.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.about.AboutFragment;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.helper.ActivityHelper;

public class About extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.startActivity(this, Main.class, true);
    }

    @Override
    protected Fragment loadFragment() {
        return new AboutFragment();
    }

}

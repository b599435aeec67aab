/*
 * Screen that hosts LoginFragment; onBackPressed skips super, so back navigates to Main through
 * ActivityHelper instead of the default back behaviour.
 */
package ru.alrevik.client.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.login.LoginFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class Login extends BaseActivity {

    @Override
    protected Fragment loadFragment() {
        return new LoginFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.startActivity(this, Main.class, true);
    }

}

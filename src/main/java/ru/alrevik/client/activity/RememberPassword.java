/*
 * Screen that hosts RememberPasswordFragment; where back leads depends on whether the launching
 * intent carried a data URI, and the default back behaviour never runs.
 */
package ru.alrevik.client.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.rememberpassword.RememberPasswordFragment;
import ru.alrevik.client.fragment.base.CustomDialogFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class RememberPassword extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Started without a data URI, back returns to Login; started with one, back shows the same
        // yes/no exit dialog as Main, targeted at the current fragment with request code 102.
        if (getIntent().getData() == null) {
            ActivityHelper.startActivity(this, Login.class, true);
        } else {
            CustomDialogFragment confirmationDialogFragment = new CustomDialogFragment();
            Bundle confirmationDialogArgs = new Bundle();
            confirmationDialogArgs.putString("dialog_message", "Желаете выйти из приложения?");
            confirmationDialogArgs.putString("dialog_positive_button_text", "Да");
            confirmationDialogArgs.putString("dialog_negative_button_text", "Нет");
            confirmationDialogFragment.setArguments(confirmationDialogArgs);
            confirmationDialogFragment.setTargetFragment(mFragment, 102);
            confirmationDialogFragment.show(getSupportFragmentManager(), "dialog_app_exit");
        }
    }

    @Override
    protected Fragment loadFragment() {
        return new RememberPasswordFragment();
    }

}

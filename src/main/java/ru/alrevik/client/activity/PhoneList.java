/*
 * Screen that hosts PhoneListFragment and reports the outcome of a runtime permission request in a
 * dialog; back goes to Main.
 */
package ru.alrevik.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.phonelist.PhoneListFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class PhoneList extends BaseActivity {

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
        return new PhoneListFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {//reports the call permission result
        // The result is shown for any request code, and orientation is locked through App before
        // the dialog appears.
        App.lockScreenOrientation(mFragment.getActivity());
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme_Dialog));
        // The single OK button only dismisses the dialog.
        alertDialog.setPositiveButton("Ок", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // An empty result array, which Android delivers when the request is interrupted, counts as
        // denied; a grant asks the user to tap the button again, a denial says the call cannot be
        // made.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            alertDialog.setMessage("Разрешения полученны. Нажмите кнопку ещё раз");
            alertDialog.create().show();
        } else {
            alertDialog.setMessage("Разрешения не полученны. Невозможно совершить звонок");
            alertDialog.create().show();
        }
    }

}

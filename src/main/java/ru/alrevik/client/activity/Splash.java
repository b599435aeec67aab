/*
 * Start screen that, on first launch, explains why permissions are needed and then either requests
 * them or skips straight to SplashFragment; the boolean preference "AppNotFirstStart" marks
 * whether that has happened. Later launches find the flag set and add the fragment at once. On API
 * 23 and above the fragment is added in one of three ways: when App.RequestPermissions reports
 * success, after a grant through onRequestPermissionsResult and the following onResume, or after
 * the user dismisses a warning about denied permissions. Rotation is locked while each explanatory
 * dialog is shown and unlocked when it is dismissed.
 */
package ru.alrevik.client.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.splash.SplashFragment;
import ru.alrevik.client.helper.SharedPrefsHelper;

/**
 * Стартовый экран
 */
public class Splash extends FragmentActivity {
    /**
     * Тег диалога выхода из приложения
     */
    public static final String TAG_DIALOG_APP_EXIT = "dialog_app_exit";

    /**
     * Код с которым отправляется запрос на разрешения
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Результат запроса на разрешения
     */
    private boolean PermissionRequestResult = false;

    /**
     * Activity, в котором используется фрагмент
     */
    private final Activity mActivity = Splash.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Проверяем, запускалось ли приложение ранее
        if (SharedPrefsHelper.ReadBoolean("AppNotFirstStart")) {
            // With the flag already set, RequestPermissionsAndStart takes its else branch and adds
            // the fragment without asking for anything.
            RequestPermissionsAndStart();
        }
        else {
            //Блокируем вращение экрана
            App.lockScreenOrientation(mActivity);

            // The dialog cannot be cancelled by back or outside taps, so one of its two buttons
            // must be pressed; either way the dismiss listener unlocks rotation.
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme_Dialog))
                    .setMessage(Html.fromHtml(getResources().getString(R.string.permissions_description)))
                    .setTitle(getResources().getString(R.string.permissions_required))
                    .setPositiveButton("Далее", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // The flag is still unset here, so on API 23 and above this leads to
                            // the permission request.
                            RequestPermissionsAndStart();
                        }
                    })
                    .setNegativeButton("Отменить", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            //Запускаем стартовый фрагмент без запроса разрешений
                            SharedPrefsHelper.Write("AppNotFirstStart", true);

                            // The fragment goes into android.R.id.content, the activity's root
                            // content view, since the activity sets no layout of its own.
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction transaction = fm.beginTransaction();
                            SplashFragment fragment = new SplashFragment();
                            transaction.add(android.R.id.content, fragment);
                            transaction.commit();
                        }
                    })
                    .setCancelable(false)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            //Разблокируем вращение экрана
                            App.unlockScreenOrientation(mActivity);
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag turns true only in onRequestPermissionsResult on a grant, so ordinary resumes
        // add nothing.
        if(PermissionRequestResult) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            SplashFragment fragment = new SplashFragment();
            transaction.add(android.R.id.content, fragment);
            transaction.commit();
        }
    }

    /**
     * Запрос разрешений на использование функций приложения
     */
    public void RequestPermissionsAndStart(){

        //Необходимые разрешения
        String[] permissionArray = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
        };
        //Запрашиваем разрешения
        if (!SharedPrefsHelper.ReadBoolean("AppNotFirstStart") && Build.VERSION.SDK_INT >= 23) {

            // When the helper reports true the fragment is added at once; otherwise this method
            // adds nothing and start-up continues from onRequestPermissionsResult.
            boolean PermissionCheckResult = App.RequestPermissions(this, permissionArray);

            if (PermissionCheckResult) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                SplashFragment fragment = new SplashFragment();
                transaction.add(android.R.id.content, fragment);
                transaction.commit();
            }
            // The flag is written whatever the outcome, so the next launch never asks again, even
            // after a denial.
            SharedPrefsHelper.Write("AppNotFirstStart", true);
        }

        //Если уже запрашивали разрешения или версия SDK ниже 23, сразу запускаем фрагмент
        else {

            // Reached when the flag is already set or the API level is below 23, where runtime
            // permission requests do not apply.
            SharedPrefsHelper.Write("AppNotFirstStart", true);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            SplashFragment fragment = new SplashFragment();
            transaction.add(android.R.id.content, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Кнопка "назад" на стартовом экране не действует
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; results for any other code are ignored.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // Only the first result decides. A grant in slot 0 counts as success even if later
                // permissions were denied, and an empty array, as from an interrupted request,
                // counts as denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //Разрешение получено, фрагмент запустится в onResume
                    PermissionRequestResult = true;
                } else {

                    //Блокируем вращение экрана
                    App.lockScreenOrientation(mActivity);

                    // The warning dialog has only a Continue button, so start-up proceeds despite
                    // the missing permissions.
                    AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme_Dialog));
                    alert.setPositiveButton("Продолжить", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling first triggers the dismiss listener that unlocks
                            // rotation, then the fragment is added.
                            dialog.cancel();

                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction transaction = fm.beginTransaction();
                            SplashFragment fragment = new SplashFragment();
                            transaction.add(android.R.id.content, fragment);
                            transaction.commit();
                        }
                    });
                    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            //Разблокируем вращение экрана
                            App.unlockScreenOrientation(mActivity);
                        }
                    });

                    alert.setMessage("Некоторые разрешения не полученны. Возможны ошибки в работе приложения!");
                    Dialog d = alert.create();
                    d.show();
                }
            }
        }
    }
}

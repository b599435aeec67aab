/*
 * Start screen that hosts MainFragment and prepares app-wide state while being created. Before
 * super.onCreate it reads search extras, configures and initializes MapKit, switches the default
 * locale to Russian, asks the fused location provider for the last known location when coarse
 * location is allowed, and opens the department selection dialog if App holds no department.
 * onStart and onStop forward to MapKit's lifecycle, and back asks for exit confirmation instead of
 * leaving.
 */
package ru.alrevik.client.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.yandex.mapkit.MapKitFactory;

import java.util.Locale;

import ru.alrevik.client.App;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.main.MainFragment;
import ru.alrevik.client.fragment.base.CustomDialogFragment;
import ru.alrevik.client.widget.DepartmentSelectionDialog;

public class Main extends BaseActivity {

    private static final String TAG = "Main";

    public static final String EXT_IN_REQUEST_STRING = "request_string";
    public static final String EXT_IN_SEARCHING_TYPE = "searching_type";

    private FusedLocationProviderClient fLocation;

    private String mRequestString;
    private int mSearchingType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle ext = getIntent().getExtras();
        if (ext != null) {
            // Missing extras leave the request string null and the searching type 0, and these
            // values go unchanged into the fragment arguments.
            mRequestString = ext.getString(EXT_IN_REQUEST_STRING);
            mSearchingType = ext.getInt(EXT_IN_SEARCHING_TYPE, 0);
        }

        // MapKit needs its API key set before initialize is called, so these two calls must stay
        // in this order.
        MapKitFactory.setApiKey(App.getMapkitApiKey());
        MapKitFactory.initialize(App.getContext());
        Locale.setDefault(new Locale("ru", "RU"));

        // Below API 23 permissions are granted at install time, so the runtime check is bypassed
        // there; without permission no location is requested and App.setLocation is not called.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT < 23) {
            fLocation = LocationServices.getFusedLocationProviderClient(this);
            fLocation.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // getLastLocation can succeed with a null result when no location is known
                    // yet, so only a real fix is stored in App.
                    if (location != null) {
                        Log.i(TAG, location.toString());
                        App.setLocation(location);
                        fLocation.removeLocationUpdates(new LocationCallback());
                    }
                }
            });
        }

        // A department id of 0 means none is chosen yet, so the selection dialog is shown.
        if (App.getDepartmentId() == 0) {
            DepartmentSelectionDialog d = new DepartmentSelectionDialog(this);
            d.getDialog().show();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment loadFragment() {
        Fragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString("request_string", mRequestString);
        args.putInt("searching_type", mSearchingType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // Back shows a yes/no exit question; the dialog gets the current fragment as its target
        // with request code 102, the same code RememberPassword uses for its exit dialog.
        CustomDialogFragment confirmationDialogFragment = new CustomDialogFragment();
        Bundle confirmationDialogArgs = new Bundle();
        confirmationDialogArgs.putString("dialog_message", "Желаете выйти из приложения?");
        confirmationDialogArgs.putString("dialog_positive_button_text", "Да");
        confirmationDialogArgs.putString("dialog_negative_button_text", "Нет");
        confirmationDialogFragment.setArguments(confirmationDialogArgs);
        confirmationDialogFragment.setTargetFragment(mFragment, 102);
        confirmationDialogFragment.show(getSupportFragmentManager(), "dialog_app_exit");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (fLocation != null) {
            fLocation.removeLocationUpdates(new LocationCallback());
        }
        MapKitFactory.getInstance().onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MapKitFactory.getInstance().onStart();
    }

}

/*
 * Opens a Skype URI in the Skype app, falling back to that app's store page when it is absent or
 * fails to start. initiateSkypeUri checks the package with isSkypeClientInstalled, starts a VIEW
 * intent bound to it, and calls goToMarket on any exception. goToMarket in turn shows an error
 * dialog if the store link cannot be opened.
 */
package ru.alrevik.client.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import ru.alrevik.client.R;

public class SkypeHelper {

    public static void initiateSkypeUri(Context myContext, String SkypeUserID) {

        if (!isSkypeClientInstalled(myContext)) {
            goToMarket(myContext);
            return;
        }
        // The string is parsed as given, so it must already be a full URI.
        Uri skype_uri = Uri.parse(SkypeUserID);
        Intent myIntent = new Intent(Intent.ACTION_VIEW, skype_uri);
        // Binding to the package keeps other apps from handling the URI.
        myIntent.setPackage("com.skype.raider");
        // NEW_TASK lets this start from a context that is not an activity.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            myContext.startActivity(myIntent);
        } catch (Exception e) {
            goToMarket(myContext);
        }
    }

    public static boolean isSkypeClientInstalled(Context myContext) {
        PackageManager myPackageMgr = myContext.getPackageManager();
        try {
            // getPackageInfo throws when the package is not installed; any exception is read as
            // not installed.
            myPackageMgr.getPackageInfo("com.skype.raider", 0);

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void goToMarket(Context myContext) {

        try {
            // The market scheme needs a store app to handle it; without one startActivity throws
            // and the dialog below appears.
            Uri marketUri = Uri.parse("market://details?id=com.skype.raider");

            Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myContext.startActivity(myIntent);
        } catch (Exception e) {
            // Showing this dialog needs an activity context, and its only button just closes it.
            new AlertDialog.Builder(new ContextThemeWrapper(myContext, R.style.AppTheme_Dialog))
                    .setTitle("Skype")
                    .setMessage("Ошибка запуска Skype")
                    .setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //ignore
                        }
                    })
                    .show();
        }

    }

}

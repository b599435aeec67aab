/*
 * Checks how the start screen handles startup: a normal launch ends on Main with the departments
 * stored locally, and two failures each end in an error dialog. A failure comes either from
 * stopping the server or from planting a conflicting table in the app's database before Splash
 * starts. errorShownOnStart then builds Splash and returns the text of the dialog it shows.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;
import ru.alrevik.client.helper.SharedPrefsHelper;
import ru.alrevik.client.orm.OrmHelper;

public class SplashTest extends AppTest {

    @Test
    public void launchMigratesAndGoesOnToMainWithTheOffices() throws Exception {
        Main main = Host.launch();
        // Once the departments are loaded, the local table holds the 3 offices the server gives.
        Host.waitFor(App::isDepartmentsLoaded);
        assertEquals(3, OrmHelper.getInstance().getDepartmentDao().countOf());
        assertEquals(Main.class, main.getClass());
    }

    @Test
    public void unreachableServerShowsTheOfflineDialog() {
        server.stop();
        assertEquals(App.getContext().getString(R.string.server_offline_error), errorShownOnStart());
    }

    @Test
    public void failedMigrationShowsTheUpdateErrorDialog() {
        // Creates a department table with only a name column before the start, so the database
        // migration fails.
        App.getContext().openOrCreateDatabase(App.getDatabaseName(), Context.MODE_PRIVATE, null)
                .execSQL("CREATE TABLE department (name TEXT)");
        assertEquals(App.getContext().getString(R.string.db_update_error), errorShownOnStart());
    }

    /** A later start (the permissions were asked before): the message of the dialog Splash shows. */
    private static String errorShownOnStart() {
        SharedPrefsHelper.Write("AppNotFirstStart", true);
        Robolectric.buildActivity(Splash.class).setup();
        // The dialog can appear after background work, so the test polls until one exists.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}

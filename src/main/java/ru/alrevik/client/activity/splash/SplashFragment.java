/*
 * Shows the splash layout and, each time the fragment starts, runs the startup sequence on a
 * background thread so the network check and database work stay off the UI thread. If the web
 * service host check fails while an activity is attached, a non-cancelable dialog lets the user
 * exit or relaunch Splash. Otherwise the app database is opened and migrated with Flyway, the ORM
 * helper is initialised, brand work is queued, and the logged-in user's department is refreshed
 * before Main is opened. A failed migration ends the sequence with an exit-only dialog; other
 * startup exceptions are reported to ACRA and the sequence goes on.
 */
package ru.alrevik.client.activity.splash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.j256.ormlite.dao.BaseDaoImpl;

import java.sql.SQLException;

import org.acra.ACRA;
import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.FlywayException;
import org.flywaydb.core.api.android.ContextHolder;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Main;
import ru.alrevik.client.activity.Splash;
import ru.alrevik.client.activity.catalog.settings.BrandIntentService;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.entity.User;
import ru.alrevik.client.ws.WebServiceManager;

public class SplashFragment extends BaseFragment {

    private static final String TAG = "SplashFragment";

    public SplashFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the view is not attached here and the root's layout
        // attributes are not resolved against container.
        return inflater.inflate(R.layout.fragment_splash, null);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new thread is created on every onStart, so coming back to a started fragment runs the
        // whole sequence again.
        IntentLauncher launcher = new IntentLauncher();
        launcher.start();
    }

    /**
     * Inner, non-static class, so it calls the fragment's getActivity, getString and getContext
     * directly from the worker thread.
     */
    private class IntentLauncher extends Thread {
        /**
         * Sleep for some time and than start new activity.
         */
        @Override
        public void run() {
            // The check blocks this thread for up to 10 * 1000 = 10000 of its timeout units. If
            // the host is down but no activity is attached, the condition is false and the else
            // branch runs anyway.
            if (!WebServiceManager.isHostAvailable(getString(R.string.config_web_service_root_url), 80, 10 * 1000) && getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    // The orientation stays locked while the dialog is shown and is unlocked by
                    // the dismiss listener set below.
                    App.lockScreenOrientation(getActivity());

                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme_Dialog));
                    builder.setMessage(getString(R.string.server_offline_error));
                    builder.setTitle("Ошибка");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Выйти", (dialog, id) -> System.exit(0));
                    builder.setNeutralButton("Повторить подключение", (dialog, id) -> ActivityHelper.startActivity(getActivity(), Splash.class, true));

                    builder.setOnDismissListener(dialogInterface -> App.unlockScreenOrientation(getActivity()));

                    AlertDialog alert = builder.create();
                    alert.show();
                });
            } else {

                // Update DB
                SQLiteDatabase db = null;
                try {
                    // Flyway is given a JDBC URL rather than an Android handle, so the database is
                    // opened here to make sure the file exists and to learn its path.
                    db = getActivity().openOrCreateDatabase(App.getDatabaseName(), Context.MODE_PRIVATE, null);
                    // Flyway's Android support takes its Context from ContextHolder, so the
                    // context must be set before migrate is called.
                    ContextHolder.setContext(getActivity());
                    final Flyway flyway = new Flyway();
                    // For example, a path of /data/x/databases/app.db gives
                    // jdbc:sqlite:/data/x/databases/app.db, with an empty user and password.
                    flyway.setDataSource("jdbc:sqlite:" + db.getPath(), "", "");

                    if (db.isOpen())
                        flyway.migrate();
                } catch (FlywayException e) {
                    ACRA.getErrorReporter().handleException(e);
                    getActivity().runOnUiThread(() -> {
                        App.lockScreenOrientation(getActivity());

                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme_Dialog));
                        builder.setMessage(getString(R.string.db_update_error));
                        builder.setTitle("Ошибка");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Закрыть", (dialog, id) -> System.exit(0));

                        builder.setOnDismissListener(dialogInterface -> App.unlockScreenOrientation(getActivity()));

                        AlertDialog alert = builder.create();
                        alert.show();
                    });
                    // Returning here skips ORM setup and the jump to Main, so the user can only
                    // close the app from the dialog. The finally block still closes the database.
                    return;
                } catch (IllegalStateException e) {
                    // These failures are only reported, and startup falls through to
                    // initialisation as if the migration had run.
                    ACRA.getErrorReporter().handleException(e);
                } catch (NullPointerException e) {
                    ACRA.getErrorReporter().handleException(e);
                } finally {
                    // Runs on every path, including the early return, so the handle opened above
                    // is never left open.
                    if (db != null)
                        db.close();
                }

                // Initialise
                OrmHelper.getInstance();

                // The activity is read once here, and the work is queued only if the fragment is
                // still attached.
                final FragmentActivity activity = getActivity();

                if (activity != null) {

                    // Брэнд нейм для мета
                    BrandIntentService.enqueueWork(activity, new Intent());

                }

                // Refresh data
                try {

                    // ORMLite refresh reloads the department's fields from the database by its id.
                    // It is skipped when no user is logged in.
                    BaseDaoImpl mDepartmentDao = OrmHelper.getInstance().getDepartmentDao();
                    User user = App.getLoggedUser();
                    if (user != null) {
                        mDepartmentDao.refresh(user.getDepartment());
                    }

                } catch (SQLException e) {
                    ACRA.getErrorReporter().handleException(e);
                }

                // Adds a 300 ms pause on the worker thread before Main is opened.
                SystemClock.sleep(300);

                ActivityHelper.startActivity(getActivity(), Main.class, true);
            }
        }
    }

}

package ru.alrevik.client.activity;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.helper.SharedPrefsHelper;

/** Base of the account screens' tests: spinners as on a device, and the steps these tests share. */
public abstract class AccountTest extends AppTest {

    private static final String REAL_SPINNERS = "robolectric.useRealSpinnerSelection";

    /**
     * A device's spinner tells its listener of a new selection when it is laid out again; the
     * legacy Robolectric spinner calls it at once, inside setSelection, and so reruns the office
     * listeners of these screens before their lists are in place.
     */
    @Before
    public void realSpinners() {
        // The property is set for each test and cleared afterwards, so tests outside this base
        // keep the legacy spinner.
        System.setProperty(REAL_SPINNERS, "true");
    }

    @After
    public void legacySpinners() {
        System.clearProperty(REAL_SPINNERS);
    }

    /** Gives the seed's cart (one item) to a guest and loads it into the app, as the guest's own. */
    @SuppressWarnings("unchecked")
    protected void fillCart() {
        synchronized (server) {
            Map<String, Object> tray = ((List<Map<String, Object>>) server.data().get("trays")).get(0);
            // UserId 0 makes the tray a guest's, so the app loads it with no login.
            tray.put("UserId", 0);
            SharedPrefsHelper.Write("TrayGUID", (String) tray.get("TrayGUID"));
        }
        App.getShoppingCartManager().UpdateItemsList();
        assertTrue(App.getShoppingCartManager().hasItems());
    }

    /** Picks the item with this id in the spinner, as a user does in its drop-down. */
    protected static void pick(Spinner spinner, long id) {
        // Every position with the id is selected, which is one position when ids are unique. An id
        // missing from the adapter leaves the selection as it was.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            if (spinner.getAdapter().getItemId(i) == id)
                spinner.setSelection(i);
        // The condition holds at once, so this only runs the main thread and waits for the jobs,
        // letting the selection reach its listener.
        Host.waitFor(() -> true);
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Host.waitFor(() -> true);
    }

    protected static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}

/*
 * Tests the toolbar and menu on the Main screen, each test after a launch through the AppTest
 * helpers. A test acts on a toolbar view or menu item and then checks, through the imported
 * MainTest helpers, which activity the screen asked to start and what dialog it showed. Guest and
 * logged-in launches are compared, as are launches with the office chosen, not yet chosen, or
 * still loading.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.alrevik.client.activity.MainTest.button;
import static ru.alrevik.client.activity.MainTest.message;
import static ru.alrevik.client.activity.MainTest.next;
import static ru.alrevik.client.activity.MainTest.pick;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;
import ru.alrevik.client.helper.SharedPrefsHelper;

/** The toolbar and menu that BaseActivity gives every screen. */
public class BaseActivityTest extends AppTest {

    @Test
    public void logoGoesToMain() {
        // Child 0 of the toolbar is taken as the logo; clicking it must ask for Main even from
        // Main itself.
        Main main = launchWithOffice(1);
        ((Toolbar) main.findViewById(R.id.appToolbar)).getChildAt(0).performClick();
        assertEquals(Main.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cartBadgeCountsTheCartAndOpensIt() {
        // a guest's cart kept from an earlier run of the app, holding what the seed's user holds
        synchronized (server) {
            // The lock is held so the server answers nothing while its tray list is being changed.
            List<Map<String, Object>> trays = (List<Map<String, Object>>) server.data().get("trays");
            // Map.of is immutable, so it is wrapped in a HashMap; the new tray shares tray 0's
            // Items list and so holds the seed's single item.
            trays.add(new HashMap<>(Map.of("TrayGUID", "guest-tray", "UserId", 0, "Items", trays.get(0).get("Items"))));
        }
        // Written before launch, so the app finds this GUID as a cart kept from an earlier run.
        SharedPrefsHelper.Write("TrayGUID", "guest-tray");
        Main main = launchWithOffice(1);
        TextView count = (TextView) menu(main).findItem(R.id.actionShoppingCart).getActionView().findViewById(R.id.tvItemCount);
        // The badge is filled only after the cart loads in the background, so the test waits for
        // any text before reading it.
        Host.waitFor(() -> count.getText().length() > 0);
        assertEquals("1", count.getText().toString());
        menu(main).findItem(R.id.actionShoppingCart).getActionView().performClick();
        assertEquals(ShoppingCart.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void profileButtonShowsTheOfficeCityAndOpensTheContacts() {
        Main main = launchWithOffice(1);
        assertFalse(menu(main).findItem(R.id.actionProfileButton).isVisible());
        // The first Main built its menu before launchWithOffice chose office 1; a fresh Main
        // builds it with the office set, so the profile button appears.
        main = Host.start(new Intent(main, Main.class));
        MenuItem profile = menu(main).findItem(R.id.actionProfileButton);
        assertTrue(profile.isVisible());
        Button button = profile.getActionView().findViewById(R.id.btLogin);
        assertEquals("Ростов-на-Дону", button.getText().toString());
        button.performClick();
        assertEquals(ContactList.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void profileButtonShowsTheLoginAndOpensThePrivateOffice() {
        // A fresh Main is started after the login so that its menu is built with the user logged
        // in.
        Main main = Host.start(new Intent(logIn(), Main.class));
        Button button = menu(main).findItem(R.id.actionProfileButton).getActionView().findViewById(R.id.btLogin);
        // When logged in, the button shows the login instead of the office city.
        assertEquals("demo", button.getText().toString());
        button.performClick();
        assertEquals(PrivateOffice.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        Main main = launchWithOffice(1);
        assertFalse(menu(main).findItem(R.id.actionProfile).isVisible());
        assertFalse(menu(main).findItem(R.id.actionLogout).isVisible());
        // items and screens are parallel arrays: the item at index i must open the screen at the
        // same index.
        int[] items = {R.id.actionSearch, R.id.actionAbout, R.id.actionRegistration, R.id.actionLogin,
                R.id.actionPayment, R.id.actionShoppingCart, R.id.actionTips};
        Class<?>[] screens = {Main.class, About.class, Registration.class, Login.class, Payment.class,
                ShoppingCart.class, Tips.class};
        for (int i = 0; i < items.length; i++) {
            choose(main, items[i]);
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
        choose(main, R.id.actionTextSearchSettingsTips);
        Intent tips = next(main);
        assertEquals(Tips.class.getName(), tips.getComponent().getClassName());
        // The default of 0 means a missing extra would fail this check, just as a wrong page
        // would.
        assertEquals(1, tips.getIntExtra("page_index", 0));
        // The home (up) button also goes to Main.
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertEquals(Main.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void userMenuOpensTheProfileAndLogsOut() {
        Main main = Host.start(new Intent(logIn(), Main.class));
        // Once a user is logged in, the login item is hidden.
        assertFalse(menu(main).findItem(R.id.actionLogin).isVisible());
        choose(main, R.id.actionProfile);
        assertEquals(PrivateOffice.class.getName(), next(main).getComponent().getClassName());
        choose(main, R.id.actionLogout);
        assertEquals("Выйти из личного кабинета?", message());
        button(DialogInterface.BUTTON_POSITIVE);
        // The user is cleared first, then Main is started.
        assertNull(App.getLoggedUser());
        assertEquals(Main.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void exitAsksAndClosesTheScreen() {
        Main main = launchWithOffice(1);
        choose(main, R.id.actionExit);
        assertEquals("Выйти из приложения?", message());
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuWithoutOfficeAsksForOneFirst() {
        Main main = Host.launch();
        Host.waitFor(App::isDepartmentsLoaded);
        // With the offices loaded but none chosen, the item starts nothing and shows the office
        // picker instead.
        choose(main, R.id.actionRegistration);
        assertNull(next(main));
        pick(ShadowAlertDialog.getLatestAlertDialog(), "Новороссийск");
        // Picking an office stores its id (3 here) and then carries out the item first chosen,
        // opening Registration.
        assertEquals(3, App.getDepartmentId());
        assertEquals(Registration.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void menuWhileTheOfficesLoadAsksForOneOnceLoaded() {
        Main main;
        // the service answers nothing while the test holds it: the office list is still loading
        synchronized (server) {
            main = Host.launch();
            button(DialogInterface.BUTTON_NEGATIVE); // leaves the office picker Main opened
            for (int item : new int[]{R.id.actionRegistration, R.id.actionLogin, R.id.actionPayment}) {
                choose(main, item);
                // Each item shows a progress dialog rather than a picker while the office list is
                // still loading.
                assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
            }
            assertFalse(App.isDepartmentsLoaded());
        }
        Host.waitFor(App::isDepartmentsLoaded);
        // waitFor returns as soon as the list is loaded, so this extra idle runs the work posted
        // after the load, which shows the pickers.
        shadowOf(Looper.getMainLooper()).idle();
        List<AlertDialog> pickers = pickers();
        // One picker is shown for each of the three items chosen while the list was loading.
        assertEquals(3, pickers.size());
        Class<?>[] screens = {Registration.class, Login.class, Payment.class};
        for (int i = 0; i < screens.length; i++) {
            pick(pickers.get(i), "Ростов-на-Дону");
            // Oldest first matches the order the items were chosen, so picker i opens screens[i].
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
        // Ростов-на-Дону is office 1 in the seed data.
        assertEquals(1, App.getDepartmentId());
    }

    private static Menu menu(Activity activity) {
        // The toolbar's own menu is used, since the toolbar is where BaseActivity puts these
        // items.
        return ((Toolbar) activity.findViewById(R.id.appToolbar)).getMenu();
    }

    /** Chooses a visible item of the screen's menu. */
    private static void choose(Activity activity, int id) {
        // The visibility check comes first so that a hidden item fails the test instead of being
        // run.
        assertTrue(menu(activity).findItem(id).isVisible());
        menu(activity).performIdentifierAction(id, 0);
        // Runs the work the action posted, such as showing a dialog or asking for a new activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The office pickers showing, oldest first. */
    private static List<AlertDialog> pickers() {
        List<AlertDialog> pickers = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)
                    && ((AlertDialog) d).getListView() != null)
                pickers.add((AlertDialog) d);
        return pickers;
    }
}

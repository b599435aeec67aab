/*
 * Tests the contact screens under Robolectric. ContactList is opened from Main's menu row or
 * started directly; its office and issue point spinners are changed, and its rows are tapped to
 * dial, chat, mail, open the site, or move to the work time, photo and map screens. The assertions
 * read App's stored office, issue point and user, the intents the screens start, the clipboard,
 * toasts, alert dialogs, and the fake server's data shared with the app. Every test runs with real
 * spinner selection, set before it and cleared after it, so a selection only reaches its listener
 * once the main looper is idled.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.map.PolylineMapObject;
import com.yandex.mapkit.mapview.MapView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.contactlist.ContactListMap;
import ru.alrevik.client.activity.contactlist.ContactListPhoto;
import ru.alrevik.client.activity.contactlist.ContactListWorktime;
import ru.alrevik.client.activity.contactlist.ContactViewItem;
import ru.alrevik.client.activity.contactlist.PhotoFragment;
import ru.alrevik.client.activity.main.MainViewItem;
import ru.alrevik.client.helper.SharedPrefsHelper;

/** The contact screens: office choice, contact rows, work time, office photos and map. */
public class ContactListTest extends AppTest {

    /**
     * As on a device, a spinner tells its listener of a new selection on its next layout, not
     * within setSelection (the screen sets its spinners up before its contact list exists).
     */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        // Clearing the property after each test keeps the setting from reaching later tests in the
        // same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void guestChoosesAnotherOfficeStraightAway() {
        // A guest has no user to log out, so the pick shows no warning: the latest dialog is still
        // the one from before it.
        ContactList contacts = openContacts(launchWithOffice(1));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        pick(contacts, R.id.snDepartment, 2);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, App.getDepartmentId());
        assertEquals("+7 (861) 300-00-01", rows(contacts).get(0));
        assertEquals("ул. Красная, 100", Host.<TextView>view(contacts, R.id.tvAddress).getText().toString());
    }

    @Test
    public void userChoosingAnotherOfficeIsWarnedAndLoggedOut() {
        // With a logged-in user, the office change first shows a warning about leaving the
        // personal account.
        ContactList contacts = openContacts(logIn());
        pick(contacts, R.id.snDepartment, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("выходу из личного кабинета"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming restarts the contact screen; the new ContactList must load its rows again
        // before they are read.
        ContactList restarted = Host.follow(contacts);
        assertNull(App.getLoggedUser());
        assertEquals(3, App.getDepartmentId());
        assertEquals("+7 (8617) 40-00-01", rows(waitForRows(restarted)).get(0));
    }

    @Test
    public void cancellingTheOfficeChangeKeepsTheOfficeAndTheUser() {
        ContactList contacts = openContacts(logIn());
        pick(contacts, R.id.snDepartment, 3);
        // The negative button leaves the office at 1, keeps the user and puts the spinner back on
        // item id 1.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, App.getDepartmentId());
        assertNotNull(App.getLoggedUser());
        assertEquals(1, Host.<Spinner>view(contacts, R.id.snDepartment).getSelectedItemId());
    }

    @Test
    public void guestWithItemsIsWarnedAndTheCartIsCleared() {
        Map<String, Object> tray;
        // A guest tray with a copy of the first tray's items is added under the lock on server,
        // since the fake server's data is also used from other threads. The map is kept to check
        // later that the app emptied it.
        synchronized (server) {
            List<Map<String, Object>> trays = (List<Map<String, Object>>) server.data().get("trays");
            List<Object> items = new ArrayList<>((List<Object>) trays.get(0).get("Items"));
            tray = new HashMap<>(Map.of("TrayGUID", "guest-tray", "UserId", 0, "Items", items));
            trays.add(tray);
        }
        // Storing its GUID as TrayGUID points the app's cart at this tray, so the cart has items
        // once it loads.
        SharedPrefsHelper.Write("TrayGUID", "guest-tray");
        ContactList contacts = openContacts(launchWithOffice(1));
        Host.waitFor(() -> App.getShoppingCartManager().hasItems());
        pick(contacts, R.id.snDepartment, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Смена офиса обслуживания приведет к очистке корзины.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.follow(contacts);
        // The cart is cleared in the background; waiting for an empty TrayGUID makes sure the
        // clearing has finished before the tray is checked.
        Host.waitFor(() -> SharedPrefsHelper.Read("TrayGUID").isEmpty());
        assertEquals(2, App.getDepartmentId());
        synchronized (server) {
            assertTrue(((List<?>) tray.get("Items")).isEmpty());
        }
        assertFalse(App.getShoppingCartManager().hasItems());
    }

    @Test
    public void choosingAnIssuePointShowsItsContacts() {
        ContactList contacts = openContacts(launchWithOffice(1));
        // Issue point 11 replaces the office's rows with its own, and the site row is not among
        // them.
        pick(contacts, R.id.spIssuePoint, 11);
        assertEquals(11, App.getIssuePointId());
        assertEquals("+7 (863) 200-00-11", rows(contacts).get(0));
        assertFalse(rows(contacts).contains("localhost"));
    }

    @Test
    public void tappingTheAddressCopiesIt() {
        ContactList contacts = openContacts(launchWithOffice(2));
        TextView address = Host.view(contacts, R.id.tvAddress);
        assertEquals(View.VISIBLE, address.getVisibility());
        address.performClick();
        assertEquals("Адрес скопирован", ShadowToast.getTextOfLatestToast());
        assertEquals("ул. Красная, 100", clipboard());
    }

    @Test
    public void phoneRowAsksForThePermissionThenDials() {
        ContactList contacts = openContacts(launchWithOffice(1));
        // Without CALL_PHONE the first tap only asks for the permission and starts nothing else.
        // After the grant, the same tap starts ACTION_CALL with the number as shown.
        tap(contacts, "+7 (863) 200-00-01");
        assertNotNull(shadowOf(contacts).getLastRequestedPermission());
        assertNull(started(contacts));
        shadowOf(contacts.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        tap(contacts, "+7 (863) 200-00-01");
        Intent call = started(contacts);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+7 (863) 200-00-01", call.getDataString());
    }

    @Test
    public void skypeRowSendsAMessage() {
        PackageInfo skype = new PackageInfo();
        skype.packageName = "com.skype.raider";
        ContactList contacts = openContacts(launchWithOffice(1));
        // Installing a package under that name makes the app find it. The tap then asks in a
        // dialog, and the positive button opens the chat URI bound to that package.
        shadowOf(contacts.getPackageManager()).installPackage(skype);
        tap(contacts, "shop.rostov");
        press(DialogInterface.BUTTON_POSITIVE);
        Intent chat = started(contacts);
        assertEquals("skype:shop.rostov?chat", chat.getDataString());
        assertEquals("com.skype.raider", chat.getPackage());
    }

    @Test
    public void skypeRowWithoutSkypeOffersTheStore() {
        ContactList contacts = openContacts(launchWithOffice(1));
        // Without the package, a dialog says the app is missing, and its negative button opens the
        // store page for it.
        tap(contacts, "shop.rostov");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Skype не установлен", shadowOf(dialog).getTitle().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.skype.raider", started(contacts).getDataString());
    }

    @Test
    public void emailRowWritesToTheOffice() {
        ContactList contacts = openContacts(launchWithOffice(1));
        tap(contacts, "rostov@shop.example");
        Intent mail = started(contacts);
        assertEquals("mailto:rostov@shop.example", mail.getDataString());
        assertEquals(contacts.getString(R.string.contactlist_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void siteRowOpensTheSiteForAGuest() {
        ContactList contacts = openContacts(launchWithOffice(1));
        tap(contacts, "localhost");
        // The site is opened after a background step, so the test waits for a started activity
        // before reading it.
        Host.waitFor(() -> shadowOf(contacts).peekNextStartedActivity() != null);
        assertEquals("http://localhost", started(contacts).getDataString());
    }

    @Test
    public void siteRowLogsTheUserOnWithAToken() {
        ContactList contacts = openContacts(logIn());
        tap(contacts, "localhost");
        Host.waitFor(() -> shadowOf(contacts).peekNextStartedActivity() != null);
        Map<String, Object> token;
        // For a user, the link carries a token the app obtained from the fake server; its id and
        // hash are read back from the server's tokens list, and the URL is checked against them
        // along with office 1.
        synchronized (server) {
            token = ((List<Map<String, Object>>) server.data().get("tokens")).get(0);
        }
        assertEquals(1, ((Number) token.get("UserId")).intValue());
        assertEquals("https://localhost/login.php?remotelogon=1&tokennumber=" + token.get("TokenId") + "&tokenhash="
                + token.get("TokenHash") + "&departmentid=1", started(contacts).getDataString());
    }

    @Test
    public void workTimeOfTheOfficeAndOfTheChosenIssuePoint() {
        ContactList contacts = openContacts(launchWithOffice(1));
        // the app's own screens must be declared in the manifest, as on a device
        shadowOf(contacts.getApplication()).checkActivities(true);
        tap(contacts, "Время работы");
        ContactListWorktime worktime = Host.follow(contacts);
        assertEquals("Пн-Пт: 9:00-19:00\nСб: 10:00-16:00\nВс: выходной", workTime(worktime));
        // Going back leads to a ContactList again, whose rows are waited for before issue point 12
        // is picked.
        worktime.onBackPressed();
        contacts = waitForRows(Host.follow(worktime));
        pick(contacts, R.id.spIssuePoint, 12);
        tap(contacts, "Время работы");
        // Issue point 12 has its own work time, with only weekday hours.
        assertEquals("Пн-Пт: 10:00-19:00", workTime(Host.follow(contacts)));
    }

    @Test
    public void workTimeShowsTheErrorWhenTheServiceFails() {
        ContactList contacts = openContacts(launchWithOffice(1));
        // Stopping the fake server makes the request fail, so once loading ends the error view is
        // shown.
        server.stop();
        tap(contacts, "Время работы");
        ContactListWorktime worktime = Host.follow(contacts);
        Host.waitFor(() -> Host.view(worktime, R.id.progressView).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, Host.view(worktime, R.id.errorView).getVisibility());
    }

    @Test
    public void officePhotosSwipeAndOpenInTheViewer() {
        ContactList contacts = openContacts(launchWithOffice(1));
        tap(contacts, "Фотографии офиса");
        ContactListPhoto photos = Host.follow(contacts);
        Host.waitFor(() -> Host.view(photos, R.id.flProgress).getVisibility() == View.GONE);
        ViewPager pager = Host.view(photos, R.id.pager);
        // Office 1 has two photos, so the page indicator is shown.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, Host.view(photos, R.id.flIndicator).getVisibility());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Moving to page 1 and idling lets the pager create that page's fragment, which photoPage
        // finds by its link argument.
        photoPage(photos, "http://localhost/img/dept-1-b.png").findViewById(R.id.ivPhoto).performClick();
        Intent viewer = started(photos);
        assertEquals(PhotoViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://localhost/img/dept-1-b.png", viewer.getStringExtra("photo_link"));
        assertEquals(1, viewer.getIntExtra("photo_type", 0));
    }

    @Test
    public void issuePointWithoutPhotosShowsTheEmptyPanel() {
        ContactList contacts = openContacts(launchWithOffice(1));
        // Issue point 12 has no photos, so the photo screen shows flEmpty once loading ends.
        pick(contacts, R.id.spIssuePoint, 12);
        tap(contacts, "Фотографии офиса");
        ContactListPhoto photos = Host.follow(contacts);
        Host.waitFor(() -> Host.view(photos, R.id.flProgress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, Host.view(photos, R.id.flEmpty).getVisibility());
    }

    @Test
    public void mapShowsTheOfficeAndARouteFromTheUser() throws Exception {
        Location here = new Location("gps");
        here.setLatitude(47.23);
        here.setLongitude(39.70);
        // A set location gives the map a starting point, so a route is drawn after the office
        // placemark.
        App.setLocation(here);
        ContactList contacts = openContacts(launchWithOffice(1));
        tap(contacts, "Карта");
        ContactListMap map = Host.follow(contacts);
        Host.waitFor(() -> Host.view(map, R.id.flProgress).getVisibility() == View.GONE);
        // Object 0 is the office placemark and object 1 the route, which starts at the user's
        // latitude and ends at the office's longitude.
        List<?> objects = mapObjects(map);
        assertEquals(2, objects.size());
        Point office = ((PlacemarkMapObject) objects.get(0)).getGeometry();
        assertEquals(47.222078, office.getLatitude(), 1e-9);
        assertEquals(39.720349, office.getLongitude(), 1e-9);
        List<Point> route = ((PolylineMapObject) objects.get(1)).getGeometry().getPoints();
        assertEquals(47.23, route.get(0).getLatitude(), 1e-9);
        assertEquals(39.720349, route.get(route.size() - 1).getLongitude(), 1e-9);
        TextView address = Host.view(map, R.id.tvAddress);
        assertEquals("ул. Большая Садовая, 1", address.getText().toString());
        address.performClick();
        assertEquals("ул. Большая Садовая, 1", clipboard());
    }

    @Test
    public void mapShowsTheErrorWhenTheServiceFails() {
        ContactList contacts = openContacts(launchWithOffice(1));
        // With the server stopped, the map loads nothing and the address field shows the error
        // text.
        server.stop();
        tap(contacts, "Карта");
        ContactListMap map = Host.follow(contacts);
        Host.waitFor(() -> Host.view(map, R.id.flProgress).getVisibility() == View.GONE);
        assertEquals("Произошла ошибка при загрузке данных!", Host.<TextView>view(map, R.id.tvAddress).getText().toString());
    }

    // ---- helpers ----

    /** Opens the contacts from Main's row, or from another screen as the toolbar does. */
    private static ContactList openContacts(Activity from) {
        // Any screen other than Main starts ContactList directly, as the toolbar does.
        if (!(from instanceof Main))
            return waitForRows(Host.start(new Intent(from, ContactList.class)));
        ListView list = Host.view(from, android.R.id.list);
        // Main's list fills after launch; the row is found by its title among MainViewItem
        // entries, whatever its position.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MainViewItem && "Контакты и выбор офиса".equals(((MainViewItem) item).getTitle())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return waitForRows(Host.follow(from));
            }
        }
        // Reached when Main's list has no contacts row.
        throw new AssertionError("no contacts row on Main");
    }

    private static ContactList waitForRows(ContactList contacts) {
        ListView list = Host.view(contacts, R.id.lv);
        // Rows count as loaded once the adapter has at least one item.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return contacts;
    }

    private static List<String> rows(ContactList contacts) {
        ListView list = Host.view(contacts, R.id.lv);
        List<String> titles = new ArrayList<>();
        // Each item must be a ContactViewItem, or the cast fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((ContactViewItem) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    private static void tap(ContactList contacts, String title) {
        // The row is found by exact title, the test fails with that title when it is missing, and
        // the position is also passed as the id.
        int position = rows(contacts).indexOf(title);
        assertTrue("no row " + title, position >= 0);
        Host.<ListView>view(contacts, R.id.lv).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(ContactList contacts, int spinnerId, long itemId) {
        Spinner spinner = Host.view(contacts, spinnerId);
        // Selects by item id, not by position: if several items match the last one wins, and if
        // none does nothing changes. The idle lets the spinner's layout deliver the selection.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemIdAtPosition(i) == itemId)
                spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity started, leaving out the system's permission request. */
    private static Intent started(Activity activity) {
        Intent next;
        // Pops started intents until one that is not the permission request, or null when none
        // remain; the skipped intents are consumed.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
        }
        return next;
    }

    private static void press(int button) {
        // Idling after the click lets the dialog's action run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; with nothing copied this fails.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String workTime(ContactListWorktime worktime) {
        TextView text = Host.view(worktime, R.id.tvWorktime);
        // The work time arrives after the screen opens, so the wait is for non-empty text.
        Host.waitFor(() -> text.length() > 0);
        return text.getText().toString();
    }

    private static View photoPage(FragmentActivity photos, String link) {
        for (Fragment page : Host.childFragments(photos))
            if (page instanceof PhotoFragment && link.equals(page.getArguments().getString(PhotoFragment.EXT_IN_PHOTO_LINK)))
                return page.getView();
        throw new AssertionError("no page " + link);
    }

    /** The objects drawn on the screen's map, in drawing order. */
    private static List<?> mapObjects(Activity map) throws Exception {
        // getDeclaredMethod with setAccessible reaches getObjects whatever its access, and it is
        // called on the collection of the map in R.id.map.
        Method objects = MapObjectCollection.class.getDeclaredMethod("getObjects");
        objects.setAccessible(true);
        return (List<?>) objects.invoke(Host.<MapView>view(map, R.id.map).getMap().getMapObjects());
    }
}

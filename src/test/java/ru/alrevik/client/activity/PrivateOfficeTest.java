/*
 * Tests the private office menu, each test logging in through AccountTest's logIn. A menu row is
 * tapped by its name. The test then reads the next started intent (its screen, extras or data) or
 * the dialog the tap ends with. opened and dialogAfter both poll, since rows that query the server
 * answer only after their request. Intents are taken off Robolectric's queue one at a time, so
 * consecutive taps each read their own intent.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.alrevik.client.App;
import ru.alrevik.client.Host;
import ru.alrevik.client.activity.privateoffice.PrivateOfficeItem;
import ru.alrevik.client.helper.DateHelper;

public class PrivateOfficeTest extends AccountTest {

    /** Taps the menu row with this name. */
    private static void tap(PrivateOffice office, String name) {
        ListView list = Host.view(office, android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by their exact displayed name, in capitals as the menu shows them.
            if (((PrivateOfficeItem) list.getAdapter().getItem(i)).getName().equals(name)) {
                // The click gets the row's real view from the adapter rather than null.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The next screen the office opens (waiting for its request to end). */
    private static Intent opened(PrivateOffice office) {
        // A one-element array carries the intent out of the lambda, and each poll consumes one
        // entry of the started-activity queue.
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(office).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String screen(Intent intent) {
        // Only works for intents with an explicit component; the site link is checked through its
        // data string instead.
        return intent.getComponent().getClassName();
    }

    /** The message of the dialog the tap ends with (after the progress dialog of its request). */
    private static String dialogAfter(PrivateOffice office, String row) {
        // The dialog shown before the tap is kept, so the wait compares by identity and ends only
        // on a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(office, row);
        // ProgressDialog is a kind of AlertDialog, so the request's progress dialog is skipped to
        // reach the answer.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return message(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void vinRequestOpensTheRequestForm() {
        PrivateOffice office = logIn();
        tap(office, "ЗАПРОС ПО VIN");
        Intent next = opened(office);
        assertEquals(VinRequest.class.getName(), screen(next));
        // The default 0 makes a missing back_redirect_page extra fail the check.
        assertEquals(2, next.getIntExtra("back_redirect_page", 0));
    }

    @Test
    public void myOrdersOpensTheOrderListOfTheFilterPeriod() {
        PrivateOffice office = logIn();
        tap(office, "МОИ ЗАКАЗЫ");
        Intent next = opened(office);
        assertEquals(OrderList.class.getName(), screen(next));
        // Both dates are the app's order filter dates, written as dd.MM.yyyy.
        assertEquals(DateHelper.formatDate(App.getOrderFilterStartDate(), "dd.MM.yyyy"), next.getStringExtra("start_date"));
        assertEquals(DateHelper.formatDate(App.getOrderFilterEndDate(), "dd.MM.yyyy"), next.getStringExtra("end_date"));
    }

    @Test
    public void myVinRequestsOpensTheirList() {
        PrivateOffice office = logIn();
        tap(office, "МОИ ЗАПРОСЫ");
        Intent next = opened(office);
        assertEquals(VinRequestList.class.getName(), screen(next));
        // Only the end date of the request list's period is checked.
        assertEquals(DateHelper.formatDate(App.getVinRequestFilterEndDate(), "dd.MM.yyyy"), next.getStringExtra("end_date"));
    }

    @Test
    public void settingsOpensTheProfile() {
        PrivateOffice office = logIn();
        tap(office, "НАСТРОЙКИ");
        assertEquals(Profile.class, Host.follow(office).getClass());
    }

    @Test
    public void paymentsAndRepliesOpenTheirScreens() {
        PrivateOffice office = logIn();
        tap(office, "ПЛАТЕЖИ И БАЛАНС");
        // Each tap's intent is taken before the next tap, so the two screens are not confused.
        assertEquals(MyBalance.class.getName(), screen(opened(office)));
        tap(office, "МОИ ОТЗЫВЫ");
        assertEquals(Replies.class.getName(), screen(opened(office)));
    }

    @Test
    public void detailsJournalOpensTheJournal() {
        PrivateOffice office = logIn();
        tap(office, "ЖУРНАЛ ЗАПЧАСТЕЙ");
        assertEquals(DetailsJournal.class.getName(), screen(opened(office)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withNothingStoredTheItemsSaySo() {
        PrivateOffice office = logIn();
        // User 1's orders and VIN requests and the demo user's journal are removed under the
        // server object's monitor, so each list is empty when asked.
        synchronized (server) {
            for (String key : new String[]{"orders", "vinRequests"})
                ((List<Map<String, Object>>) server.data().get(key)).removeIf(o -> ((Number) o.get("UserId")).intValue() == 1);
            ((List<Object>) server.user("demo").get("Journal")).clear();
        }
        assertEquals("У Вас нет заказов", dialogAfter(office, "МОИ ЗАКАЗЫ"));
        assertEquals("У Вас нет VIN-запросов", dialogAfter(office, "МОИ ЗАПРОСЫ"));
        assertEquals("У Вас нет запчастей в журнале", dialogAfter(office, "ЖУРНАЛ ЗАПЧАСТЕЙ"));
        // None of the three empty results started a screen.
        assertNull(shadowOf(office).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void goToTheSiteOpensItWithALogonToken() {
        PrivateOffice office = logIn();
        tap(office, "ПЕРЕЙТИ НА САЙТ");
        Intent next = opened(office);
        // The token at index 0 of the server's tokens list must appear in the URL, along with
        // departmentid=1.
        Map<String, Object> token = ((List<Map<String, Object>>) server.data().get("tokens")).get(0);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://localhost/login.php?remotelogon=1&tokennumber=" + token.get("TokenId")
                + "&tokenhash=" + token.get("TokenHash") + "&departmentid=1", next.getDataString());
    }

    @Test
    public void logOutAsksThenGoesToMainWithoutTheUser() {
        PrivateOffice office = logIn();
        assertEquals("Выйти из личного кабинета?", dialogAfter(office, "ВЫХОД"));
        // The positive button confirms the logout.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(App.getLoggedUser());
        // After the logged user is cleared, Main is started.
        assertEquals(Main.class.getName(), screen(opened(office)));
    }
}

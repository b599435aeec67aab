/*
 * Drives the order form with Robolectric and checks both its widgets and the in-memory server's
 * records. Each test gets an Order screen from userOrder, which logs in with a loaded cart, or
 * from guestOrder, which is a guest of office 1 with one item. The test then sets fields, spinners
 * and checkboxes, clicks, and reads the result back. Results come from the screen, from the latest
 * alert dialog, from the next started activity, or from server data (orders, trays, users, mail,
 * request targets). send is the common way to place an order: it ticks both agreements and waits
 * until the whole request round has ended.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;
import ru.alrevik.client.helper.SharedPrefsHelper;

/** The order form (Order) and the offer agreement it links to (Agreement). */
public class OrderTest extends AppTest {

    /** A user's contacts come from the profile; the office is the user's own. */
    @Test
    public void userContactsArePrefilled() {
        // userOrder has already waited for the name field to fill, so every profile field below is
        // read after the profile load, not before it.
        Order order = userOrder();
        assertEquals("Иван", text(order, R.id.etName));
        assertEquals("Петров", text(order, R.id.etLastName));
        assertEquals("+79001234567", text(order, R.id.etPhone));
        assertEquals("demo@example.com", text(order, R.id.etEmail));
        // A logged-in user gets no office spinner; the office comes from the account.
        assertEquals(View.GONE, Host.view(order, R.id.snDepartment).getVisibility());
    }

    /** A guest picks the office and its issue point. */
    @Test
    public void guestPicksOfficeAndIssuePoint() {
        Order order = guestOrder();
        Spinner office = Host.view(order, R.id.snDepartment);
        assertEquals(View.VISIBLE, office.getVisibility());
        // guestOrder only returns once this spinner reports item id 1, the office
        // launchWithOffice(1) set.
        assertEquals(1, office.getSelectedItemId());
        Spinner issuePoint = Host.view(order, R.id.spIssuePoint);
        assertEquals(View.VISIBLE, issuePoint.getVisibility());
        // 12 is an adapter item id, not a position; select searches the adapter for it.
        select(issuePoint, 12);
        assertEquals(12, App.getIssuePointId());
    }

    /** Pickup by default; home delivery opens the address field. */
    @Test
    public void deliveryTypeSwitchesTheAddressField() {
        Order order = guestOrder();
        Spinner type = Host.view(order, R.id.snDeliveryType);
        // Position 1 is the default pickup entry, and position 0, chosen next, is home delivery.
        assertEquals(1, type.getSelectedItemPosition());
        assertFalse(Host.view(order, R.id.etDeliveryAddress).isEnabled());
        type.setSelection(0);
        // The field is polled with waitFor rather than asserted at once, as the selection's effect
        // is not checked to be applied when setSelection returns.
        Host.waitFor(() -> Host.view(order, R.id.etDeliveryAddress).isEnabled());
    }

    /** A guest changing the office with items in the cart: warning, cart cleared, Main. */
    @Test
    public void guestChangingTheOfficeClearsTheCart() {
        Order order = guestOrder();
        // The GUID is read before the office change, so the server's tray can still be found after
        // the local cart is cleared.
        String guid = SharedPrefsHelper.Read("TrayGUID");
        select(Host.view(order, R.id.snDepartment), 2);
        // The warning is the dialog raised by the spinner change; it is fetched before any other
        // dialog can appear.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(warning).startsWith("Смена офиса обслуживания приведет к очистке корзины"));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming leads to Main, and the office id then holds the new value 2.
        assertEquals(Main.class, Host.follow(order).getClass());
        assertEquals(2, App.getDepartmentId());
        assertFalse(App.getShoppingCartManager().hasItems());
        // The server-side tray under the old GUID must be empty too, not just the local cart
        // manager.
        assertTrue(trayItems(guid).isEmpty());
    }

    /** "Очистить контакты" empties the contacts and puts back the phone prefix. */
    @Test
    public void clearContactsEmptiesTheFields() {
        Order order = userOrder();
        Host.view(order, R.id.btClearContacts).performClick();
        assertEquals("", text(order, R.id.etName));
        assertEquals("", text(order, R.id.etEmail));
        // The phone goes back to the prefix "+7" rather than to an empty string, unlike name and
        // e-mail.
        assertEquals("+7", text(order, R.id.etPhone));
    }

    /** The agreement link opens the office's offer agreement; "Закрыть" closes it. */
    @Test
    public void agreementLinkShowsTheOfferOfTheOffice() {
        Order order = guestOrder();
        // Index 0 is the first clickable span by its start offset in the text, as span sorts them
        // that way.
        span(order, R.id.tvAcceptLink, 0).onClick(Host.view(order, R.id.tvAcceptLink));
        Agreement agreement = Host.follow(order);
        TextView text = Host.view(agreement, R.id.tvAgreementText);
        // The agreement text arrives after the screen opens, so the test polls for it before
        // checking the office name in it.
        Host.waitFor(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().contains("Автозапчасти — Ростов"));
        Host.view(agreement, R.id.btClose).performClick();
        assertTrue(agreement.isFinishing());
    }

    /** The privacy and promotion links open the office's site pages. */
    @Test
    public void privacyAndPromotionLinksOpenTheSite() {
        Order order = guestOrder();
        span(order, R.id.tvAcceptLink, 1).onClick(Host.view(order, R.id.tvAcceptLink));
        // getNextStartedActivity takes the intent off Robolectric's queue, so each link check
        // reads the intent of its own click.
        assertEquals("http://localhost/pdoffer", shadowOf(order).getNextStartedActivity().getDataString());
        span(order, R.id.tvAcceptSelf, 0).onClick(Host.view(order, R.id.tvAcceptSelf));
        assertEquals("http://localhost/pricing", shadowOf(order).getNextStartedActivity().getDataString());
    }

    /** A user's order is placed: its number is shown and the cart is emptied. */
    @Test
    public void userOrderIsPlaced() {
        Order order = userOrder();
        send(order);
        Map<String, Object> placed = lastOrder();
        // UserId 1 is the same user whose tray userTrayItems looks up.
        assertEquals(1L, ((Number) placed.get("UserId")).longValue());
        assertEquals("ЗАКАЗ ОФОРМЛЕН", text(order, R.id.tvPageTitle));
        // The number shown on screen must equal the OrderId the server stored for the last order.
        assertEquals(String.valueOf(placed.get("OrderId")), text(order, R.id.tvOrderNumber));
        assertFalse(App.getShoppingCartManager().hasItems());
        assertTrue(userTrayItems().isEmpty());
    }

    /** A guest's order goes by the cart's GUID, with home delivery to the address given. */
    @Test
    public void guestOrderIsPlacedForHomeDelivery() {
        Order order = guestOrder();
        // The guest's cart GUID is kept before sending, because the cart id is dropped after the
        // order.
        String guid = SharedPrefsHelper.Read("TrayGUID");
        fillGuestContacts(order);
        // Home delivery is chosen so that the address becomes required and is sent with the order.
        Host.<Spinner>view(order, R.id.snDeliveryType).setSelection(0);
        Host.waitFor(() -> Host.view(order, R.id.etDeliveryAddress).isEnabled());
        Host.<EditText>view(order, R.id.etDeliveryAddress).setText("ул. Садовая, 5");
        send(order);
        Map<String, Object> placed = lastOrder();
        assertEquals("Пётр", placed.get("FirstName"));
        assertEquals("ул. Садовая, 5", placed.get("DeliveryAddress"));
        // The server's mail to the guest's e-mail must carry the new order's id in its subject.
        assertTrue(server.lastMailTo("petr@example.com").subject().contains(String.valueOf(placed.get("OrderId"))));
        assertEquals(String.valueOf(placed.get("OrderId")), text(order, R.id.tvOrderNumber));
        assertTrue(trayItems(guid).isEmpty());
        // the emptied cart is reloaded in the background, then its id is dropped
        Host.waitFor(() -> SharedPrefsHelper.Read("TrayGUID").isEmpty());
    }

    /** A refused order shows the service's error and goes back to the cart. */
    @Test
    public void refusedOrderShowsTheError() {
        Order order = userOrder();
        // The server's tray for user 1 is emptied while the client's cart still shows its item.
        // The change is made while holding the server object's monitor. The service then refuses
        // the order with the "отсутствует в корзине" error checked below.
        synchronized (server) {
            userTrayItems().clear();
        }
        send(order);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Внимание", shadowOf(error).getTitle().toString());
        assertTrue(message(error).contains("отсутствует в корзине"));
        // The negative button of the refusal dialog sends the user back to the cart screen.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(ShoppingCart.class, Host.follow(order).getClass());
    }

    /** The order's checks: name, phone format, e-mail when e-mail notices are on, address for home delivery. */
    @Test
    public void emptyOrWrongFieldsAreMarked() {
        Order order = guestOrder();
        // Everything is set except a name, an e-mail and an address. The phone "+7900" is too
        // short, and with e-mail notices on the e-mail becomes required. Both agreements are
        // ticked so the check reaches the fields instead of stopping at the agreements dialog.
        Host.<CheckBox>view(order, R.id.cbSendEmail).setChecked(true);
        Host.<EditText>view(order, R.id.etPhone).setText("+7900");
        Host.<Spinner>view(order, R.id.snDeliveryType).setSelection(0);
        Host.waitFor(() -> Host.view(order, R.id.etDeliveryAddress).isEnabled());
        Host.<CheckBox>view(order, R.id.cbAccept).setChecked(true);
        Host.<CheckBox>view(order, R.id.cbAcceptSelf).setChecked(true);
        Host.view(order, R.id.btCreateOrder).performClick();
        assertEquals("Введите имя", error(order, R.id.etName));
        assertEquals("Номер телефона введен неверно", error(order, R.id.etPhone));
        assertEquals("Введите E-mail", error(order, R.id.etEmail));
        assertEquals("Введите адрес доставки", error(order, R.id.etDeliveryAddress));
        // An empty phone gets the same wrong-format message, not a separate one for a missing
        // phone.
        Host.<EditText>view(order, R.id.etPhone).setText("");
        Host.view(order, R.id.btCreateOrder).performClick();
        assertEquals("Номер телефона введен неверно", error(order, R.id.etPhone));
        // After both failed attempts no MakeOrder request has reached the server.
        assertFalse(server.targets().contains("MakeOrder"));
    }

    /** Without the agreements the order is not sent and the missing ones are listed. */
    @Test
    public void missingAgreementsAreListed() {
        Order order = userOrder();
        // Neither agreement box is ticked, so the dialog lists both of them.
        Host.view(order, R.id.btCreateOrder).performClick();
        String text = message(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(text.startsWith("Для оформления заказа, Вы должны согласиться с условиями:"));
        assertTrue(text.contains("договора-оферты"));
        assertTrue(text.contains("по Цене2"));
        assertFalse(server.targets().contains("MakeOrder"));
    }

    /** Pay online opens the order's pay link. */
    @Test
    public void payOnlineOpensThePayLink() {
        Order order = userOrder();
        send(order);
        Host.waitFor(() -> server.targets().contains("GetDepartmentInfo"));
        Host.view(order, R.id.btPay).performClick();
        // The pay intent is read only after the progress bar is hidden again, when the button's
        // request has ended.
        Host.waitFor(() -> Host.view(order, R.id.progressBar).getVisibility() == View.GONE);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // The sum 1560 is the same amount the balance test expects as the order's PayedSumm.
        assertEquals("http://localhost/pay/" + lastOrder().get("OrderId") + "?sum=1560&psystem=6", pay.getDataString());
    }

    /** Pay from the balance. */
    @Test
    public void payFromBalancePaysTheOrder() {
        Order order = userOrder();
        send(order);
        Button pay = Host.view(order, R.id.btPayBalance);
        pay.performClick();
        // The button's text turning to "Оплачено" marks the end of the balance payment.
        Host.waitFor(() -> "Оплачено".contentEquals(pay.getText()));
        // The stored balance is expected to be 940 after the 1560 order is paid from it.
        assertEquals(940.0, ((Number) server.user("demo").get("Balance")).doubleValue(), 0.001);
        assertEquals(1560.0, ((Number) lastOrder().get("PayedSumm")).doubleValue(), 0.001);
    }

    /** A guest has no balance to pay from. */
    @Test
    public void guestHasNoPayFromBalance() {
        Order order = guestOrder();
        fillGuestContacts(order);
        send(order);
        // Even after a placed order, a guest's screen keeps the balance payment button hidden.
        assertEquals(View.GONE, Host.view(order, R.id.btPayBalance).getVisibility());
    }

    /** "Закрыть" after the order leads to Main, the cart being empty. */
    @Test
    public void closeAfterTheOrderGoesToMain() {
        Order order = userOrder();
        send(order);
        Host.view(order, R.id.btClose).performClick();
        assertEquals(Main.class, Host.follow(order).getClass());
    }

    // ---- helpers ----

    /** Logs in, opens the cart with the user's item and goes on to the order form. */
    private static Order userOrder() {
        // The cart is opened for the logged-in user and then left through its order button.
        Order order = fromCart(ShoppingCartTest.openLoaded(logIn()));
        Host.waitFor(() -> text(order, R.id.etName).length() > 0);
        return order;
    }

    /** A guest of office 1 with an item in the cart goes on from the cart to the order form. */
    private static Order guestOrder() {
        // Office 1 is set at launch, and then one item is added the way the search screen adds it.
        Main main = launchWithOffice(1);
        ShoppingCartTest.addAsSearchDoes("h-1", 1, 1, 5);
        Order order = fromCart(ShoppingCartTest.openLoaded(main));
        // The spinner must reach office id 1 before tests read or change it.
        Host.waitFor(() -> Host.<Spinner>view(order, R.id.snDepartment).getSelectedItemId() == 1);
        return order;
    }

    /**
     * Fills in values that pass the order checks: a name, a phone of "+7" and ten digits, and an
     * e-mail that the mail check in the home-delivery test looks for.
     */
    private static void fillGuestContacts(Order order) {
        Host.<EditText>view(order, R.id.etName).setText("Пётр");
        Host.<EditText>view(order, R.id.etPhone).setText("+79007654321");
        Host.<EditText>view(order, R.id.etEmail).setText("petr@example.com");
    }

    /**
     * Clicks the cart's order button and returns the screen started from it, expected to be the
     * order form.
     */
    private static Order fromCart(ShoppingCart cart) {
        Host.view(cart, R.id.btCreateOrder).performClick();
        return Host.follow(cart);
    }

    /** Accepts the agreements and sends the order. */
    private void send(Order order) {
        Host.<CheckBox>view(order, R.id.cbAccept).setChecked(true);
        Host.<CheckBox>view(order, R.id.cbAcceptSelf).setChecked(true);
        Host.view(order, R.id.btCreateOrder).performClick();
        // All three conditions are needed. Seeing MakeOrder alone would not mean its answer has
        // been handled, so the test also waits for the button to be enabled again and for
        // App.pendingTasks to be empty.
        Host.waitFor(() -> Host.view(order, R.id.btCreateOrder).isEnabled() && App.pendingTasks.isEmpty()
                && server.targets().contains("MakeOrder"));
    }

    /**
     * Selects by item id rather than position. If several positions share the id, the last one
     * wins. The wait then confirms the spinner reports that id.
     */
    private static void select(Spinner spinner, long id) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            if (spinner.getAdapter().getItemId(i) == id)
                spinner.setSelection(i);
        Host.waitFor(() -> spinner.getSelectedItemId() == id);
    }

    /**
     * Returns the clickable span at this index in text order, so with tvAcceptLink index 0 is the
     * agreement link and index 1 is the privacy page.
     */
    private static ClickableSpan span(Activity a, int id, int index) {
        Spanned text = (Spanned) Host.<TextView>view(a, id).getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Sorted by start offset, as getSpans gives no promised order. Subtraction is enough here
        // because offsets are small and non-negative.
        java.util.Arrays.sort(spans, (x, y) -> text.getSpanStart(x) - text.getSpanStart(y));
        return spans[index];
    }

    private static String text(Activity a, int id) {
        return Host.<TextView>view(a, id).getText().toString();
    }

    /**
     * Returns null when the field shows no error, so a cleared error can be asserted.
     */
    private static String error(Activity a, int id) {
        CharSequence e = Host.<TextView>view(a, id).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Reads the dialog's body text from the standard android.R.id.message view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lastOrder() {
        // The last element of the server's orders list is taken as the newest order. With no
        // orders, get(-1) throws IndexOutOfBoundsException.
        List<Map<String, Object>> orders = (List<Map<String, Object>>) server.data().get("orders");
        return orders.get(orders.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> trayItems(String guid) {
        // Finds the server tray whose TrayGUID equals the cart's GUID. A missing tray fails the
        // test with AssertionError instead of returning null.
        for (Map<String, Object> t : (List<Map<String, Object>>) server.data().get("trays"))
            if (guid.equals(t.get("TrayGUID")))
                return (List<Map<String, Object>>) t.get("Items");
        throw new AssertionError("no tray " + guid);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> userTrayItems() {
        // Matches on the numeric UserId 1, the logged-in user, comparing longValue so any Number
        // type works.
        for (Map<String, Object> t : (List<Map<String, Object>>) server.data().get("trays"))
            if (((Number) t.get("UserId")).longValue() == 1)
                return (List<Map<String, Object>>) t.get("Items");
        throw new AssertionError("no tray of user 1");
    }
}

/*
 * Drives the shopping cart screen under Robolectric against the server that AppTest holds in its
 * server field, and checks both what the cart shows and what it writes back. Each test reaches a
 * cart in one of two ways: by logging in, or by launching as a guest with an office and adding
 * items through the shopping-cart manager or the search screen. It then opens the cart with
 * openLoaded, which waits until App.pendingTasks is empty. Rows are read by building fresh views
 * from the list's adapter. Server state is read by looking up a tray in server.data(), keyed by
 * the stored TrayGUID or by UserId 1. Each dialog is taken as the latest ShadowAlertDialog, so a
 * check must follow the click that opened it.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;
import ru.alrevik.client.dal.ShoppingCartItem;
import ru.alrevik.client.helper.CurrencyHelper;
import ru.alrevik.client.helper.SharedPrefsHelper;

public class ShoppingCartTest extends AppTest {

    /** The user's cart from the server, its total and the order button. */
    @Test
    public void userSeesTheItemsAndTotalOfTheCart() {
        // The logged-in user's tray is the one the server already holds, and 1560 is the total of
        // its items as the server stores them.
        ShoppingCart cart = openLoaded(logIn());
        assertEquals("Фильтр воздушный", rowText(cart, 0, R.id.tvName));
        // The total is compared against the app's own price format, so the check does not depend
        // on how the locale writes numbers.
        assertEquals(CurrencyHelper.getPriceFormat().format(1560), Host.<TextView>view(cart, R.id.tvTotal).getText().toString());
        assertEquals(View.VISIBLE, Host.view(cart, R.id.btCreateOrder).getVisibility());
    }

    /** A guest's cart found by the stored TrayGUID; pull-to-refresh shows what the server holds now. */
    @Test
    public void guestSeesTheCartOfTheTrayGuidAndRefreshesIt() throws Exception {
        Main main = launchWithOffice(1);
        // The guest item has count 2, step 2 and maximum 10 at price 100, so the row first reads
        // 2.
        addAsSearchDoes("h-1", 2, 2, 10);
        ShoppingCart cart = openLoaded(main);
        assertEquals(1, list(cart).getAdapter().getCount());
        assertEquals("2", rowText(cart, 0, R.id.tvCount));
        synchronized (server) {
            // Sets the quantity on the server directly, holding the server's monitor, so only a
            // fresh load can reveal it: after the refresh the row reads 6 and the total is 6 × 100
            // = 600.
            items(SharedPrefsHelper.Read("TrayGUID")).get(0).put("Quantity", 6);
        }
        pullToRefresh(cart);
        assertEquals("6", rowText(cart, 0, R.id.tvCount));
        assertEquals(CurrencyHelper.getPriceFormat().format(600), Host.<TextView>view(cart, R.id.tvTotal).getText().toString());
    }

    /** A failed reload tells the user so. */
    @Test
    public void failedReloadShowsTheErrorMessage() throws Exception {
        ShoppingCart cart = openLoaded(logIn());
        // With the server stopped the reload request fails, and the cart reports that by toast.
        server.stop();
        pullToRefresh(cart);
        assertEquals("При загрузке произошла ошибка. Повторите попытку позже", ShadowToast.getTextOfLatestToast());
    }

    /** The quantity steps by the multiplicity, stops at the maximum with a message, and OK sends it. */
    @Test
    public void quantityChangesByMultiplicityUpToTheMaximum() {
        Main main = launchWithOffice(1);
        // Count 2, step 2, maximum 4: one increment reaches 4, and a second would give 6, which is
        // over the maximum.
        addAsSearchDoes("h-1", 2, 2, 4);
        ShoppingCart cart = openLoaded(main);
        ListView list = list(cart);
        // The row view is built afresh from the adapter and passed in; clicking it opens the
        // quantity dialog.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView count = dialog.findViewById(R.id.etCount);
        dialog.findViewById(R.id.btInc).performClick();
        assertEquals("4", count.getText().toString());
        dialog.findViewById(R.id.btInc).performClick();
        // The second increment opens an error dialog on top and leaves the field at 4.
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ошибка", shadowOf(error).getTitle().toString());
        assertEquals("4", count.getText().toString());
        // The error dialog is dismissed first, then OK on the quantity dialog sends the count.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the background update so the server's tray holds 4 before it is read.
        Host.waitFor(App.pendingTasks::isEmpty);
        assertEquals(4L, ((Number) items(SharedPrefsHelper.Read("TrayGUID")).get(0).get("Quantity")).longValue());
        assertEquals("4", rowText(cart, 0, R.id.tvCount));
    }

    /** A long press asks, and "Удалить" removes the item from the cart. */
    @Test
    public void longPressRemovesTheItemAfterConfirmation() {
        ShoppingCart cart = openLoaded(logIn());
        ListView list = list(cart);
        // Calls the long-click listener directly with a freshly built row, which opens the removal
        // confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Удаление позиции", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(App.pendingTasks::isEmpty);
        // After the removal the user's tray is empty, so the empty placeholder shows and the order
        // button hides.
        assertTrue(userItems().isEmpty());
        assertEquals(View.VISIBLE, Host.view(cart, R.id.flEmpty).getVisibility());
        assertEquals(View.GONE, Host.view(cart, R.id.btCreateOrder).getVisibility());
    }

    /** The in-order check box: an unchecked item leaves the selection on the server, the total and the order form. */
    @Test
    public void uncheckedItemLeavesTheOrder() {
        Main main = launchWithOffice(1);
        // Both items cost 100: h-1 has count 1 and h-2 count 3, so with both selected the total
        // would be 400.
        addAsSearchDoes("h-1", 1, 1, 5);
        addAsSearchDoes("h-2", 3, 1, 5);
        ShoppingCart cart = openLoaded(main);
        ListView list = list(cart);
        CheckBox inOrder = list.getAdapter().getView(1, null, list).findViewById(R.id.cbInOrder);
        // Unchecking row 1 (h-2) leaves only 1 × 100 = 100 in the total.
        inOrder.performClick();
        Host.waitFor(App.pendingTasks::isEmpty);
        // The server keeps IsSelected per item: true for h-1 and false for h-2.
        List<Map<String, Object>> items = items(SharedPrefsHelper.Read("TrayGUID"));
        assertEquals(true, items.get(0).get("IsSelected"));
        assertEquals(false, items.get(1).get("IsSelected"));
        String total = CurrencyHelper.getPriceFormat().format(100);
        assertEquals(total, Host.<TextView>view(cart, R.id.tvTotal).getText().toString());
        Host.view(cart, R.id.btCreateOrder).performClick();
        // The order form lists only the selected item, with count 1 and the same amount.
        Order order = Host.follow(cart);
        assertEquals(total, Host.<TextView>view(order, R.id.tvAmount).getText().toString());
        assertEquals("1", ((TextView) Host.<ViewGroup>view(order, R.id.llItems).getChildAt(0).findViewById(R.id.tvCount)).getText().toString());
    }

    /** The office does not take orders: the notice, then back. */
    @Test
    public void inactiveOfficeShowsTheNoticeAndGoesBack() {
        // Sets publish state 3 for office 1 before launch; the cart then shows the no_vin_warn
        // notice naming the office.
        server.setPublishState(1, 3);
        ShoppingCart cart = openLoaded(launchWithOffice(1));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(App.getContext().getString(R.string.no_vin_warn, "магазин в г.Ростов-на-Дону"), message(notice));
        // The negative button leaves the cart for Main.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Main.class, Host.follow(cart).getClass());
    }

    /** "Оформить заказ" opens the order form. */
    @Test
    public void createOrderOpensTheOrderForm() {
        ShoppingCart cart = openLoaded(logIn());
        Host.view(cart, R.id.btCreateOrder).performClick();
        assertEquals(Order.class, Host.follow(cart).getClass());
    }

    /** Special and regular items together: the warning instead of the order button. */
    @Test
    public void mixedSpecialAndRegularItemsShowTheWarning() {
        Main main = launchWithOffice(1);
        addFirstOffer(main, "GDB3428"); // a special offer
        // The second add returns the search screen, and the cart is opened from there with both
        // items in it.
        ShoppingCart cart = openLoaded(addFirstOffer(main, "04152-YZZA1"));
        TextView warn = Host.view(cart, R.id.tvSpecialWarn);
        assertEquals(View.VISIBLE, warn.getVisibility());
        assertTrue(warn.getText().toString().contains("Колодки тормозные передние"));
        assertEquals(View.GONE, Host.view(cart, R.id.btCreateOrder).getVisibility());
    }

    /** The help dialog. */
    @Test
    public void helpShowsTheCartHelp() {
        ShoppingCart cart = openLoaded(logIn());
        // The help dialog's text mentions the order button.
        Host.view(cart, R.id.btCartHelp).performClick();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertTrue(message(help).contains("Оформить заказ"));
    }

    // ---- helpers ----

    /** Opens the cart from the toolbar's cart button of a screen and waits for its items. */
    static ShoppingCart openLoaded(Activity from) {
        // The toolbar menu may not be built yet when the screen starts, so the test polls for the
        // cart item; the click then goes to the item's action view rather than through a menu
        // click.
        Host.waitFor(() -> ((Toolbar) from.findViewById(R.id.appToolbar)).getMenu().findItem(R.id.actionShoppingCart) != null);
        ((Toolbar) from.findViewById(R.id.appToolbar)).getMenu().findItem(R.id.actionShoppingCart).getActionView().performClick();
        // Host.follow gives the cart screen the click started, and the wait lets its first load
        // finish.
        ShoppingCart cart = Host.follow(from);
        Host.waitFor(App.pendingTasks::isEmpty);
        return cart;
    }

    /** Searches the code and puts its first offer into the cart on the search screen; returns that screen. */
    private static Search addFirstOffer(Activity from, String code) {
        Search search = SearchTest.open(SearchTest.searchIntent(from, code));
        // Counts toasts before the add, because a new toast marks that the add has finished.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(SearchTest.page(search).getListView()).performItemClick(0);
        // Confirms the first offer's dialog with its positive button.
        SearchTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Host.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return search;
    }

    /** Puts an offer into the cart by the manager call the search screen makes. */
    static void addAsSearchDoes(String hash, int count, int multiplicity, int max) {
        // Every field except the hash, count, multiplicity and maximum is fixed, so each item
        // costs 100 with base price 80.
        ShoppingCartItem item = new ShoppingCartItem();
        item.setItemHash(hash);
        item.setCode("OC90");
        item.setName("Фильтр масляный");
        item.setManufacturer("KNECHT");
        item.setDeliveryTime("1-2");
        item.setPrice(100);
        item.setBasePrice(80);
        item.setCount(count);
        item.setProviderId(1);
        item.setMaxQuantity(max);
        item.setCountMultiplicity(multiplicity);
        item.setC2PartMeta("1%1%1");
        item.setC2PartInfo("OC90%KNECHT");
        // Goes through App's shopping-cart manager, the same call the search screen makes, and
        // skips the search UI.
        App.getShoppingCartManager().addItem(item);
    }

    /**
     * Reads the dialog's standard message view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static ListView list(Activity cart) {
        return Host.view(cart, R.id.lv);
    }

    /**
     * Builds the row at the given position without a recycled view, so it reflects the adapter's
     * current data.
     */
    private static String rowText(Activity cart, int position, int id) {
        ListView list = list(cart);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void pullToRefresh(Activity cart) throws Exception {
        SwipeRefreshLayout layout = Host.view(cart, R.id.swipeLayout);
        // SwipeRefreshLayout offers no public way to fire its listener, so its private mListener
        // field is read by reflection and onRefresh is called directly, as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Waits for the reload that the listener starts.
        Host.waitFor(App.pendingTasks::isEmpty);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> items(String trayGuid) {
        // Scans the server's trays for the GUID and returns that tray's live Items list, so an
        // edit here changes what the server serves; an unknown GUID fails the test with an
        // AssertionError.
        for (Map<String, Object> t : (List<Map<String, Object>>) server.data().get("trays"))
            if (trayGuid.equals(t.get("TrayGUID")))
                return (List<Map<String, Object>>) t.get("Items");
        throw new AssertionError("no tray " + trayGuid);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> userItems() {
        // Same search keyed by UserId 1, the tray these tests read after logIn.
        for (Map<String, Object> t : (List<Map<String, Object>>) server.data().get("trays"))
            if (((Number) t.get("UserId")).longValue() == 1)
                return (List<Map<String, Object>>) t.get("Items");
        throw new AssertionError("no tray of user 1");
    }
}

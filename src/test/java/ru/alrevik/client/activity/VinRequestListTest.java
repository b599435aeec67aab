/*
 * Drives the VIN request list screen through its UI under Robolectric, checking both what it shows
 * and what it does to the test service's state. Each test logs in, opens the list from the private
 * office and waits for a loaded page. It then reads, ticks or clicks inside the pager's pages.
 * Service data is read or changed only inside a lock on server. The helpers find a page by its
 * left offset, pick dates through the date dialog and tick item rows.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;

public class VinRequestListTest extends AppTest {

    // ---- jobs ----

    @Test
    public void pickingThePeriodReloadsTheRequests() {
        VinRequestList list = openList();
        ViewPager pager = Host.view(list, R.id.pager);
        // The default period yields three pages. After the start moves to yesterday, one page is
        // expected, and its title starts with request 203.
        assertEquals(3, pager.getAdapter().getCount());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(Host.view(list, R.id.etStartDate), yesterday);
        // Waits until the pager has an adapter again after the date change, before its pages are
        // counted.
        Host.waitFor(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getCount());
        // Only the day of the year is compared, so the time of day stored with the filter start
        // does not matter.
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), dayOfYear(App.getVinRequestFilterStartDate()));
        assertTrue(title(page(pager, 0)).startsWith("№ 203"));

        // With the end also set to yesterday, no request is expected: the empty placeholder shows
        // and the pager is hidden.
        pickDate(Host.view(list, R.id.etEndDate), yesterday);
        Host.waitFor(() -> Host.view(list, R.id.flEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pager.getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pagesShowTheRequestAndTickedItemsAreTotalled() {
        // prices with kopecks, which the sum keeps
        synchronized (server) {
            // The second entry of vinRequests is the request shown on page 1 (number 202). Its
            // rows 0 and 2 get prices 950.5 and 779.5, which add up to 1730.0.
            Map<String, Object> request = ((List<Map<String, Object>>) server.data().get("vinRequests")).get(1);
            List<Map<String, Object>> items = (List<Map<String, Object>>) request.get("FoundedItems");
            items.get(0).put("Price", 950.5);
            items.get(2).put("Price", 779.5);
        }
        VinRequestList list = openList();
        ViewPager pager = Host.view(list, R.id.pager);
        View first = page(pager, 0);
        assertEquals("Не обработан", text(first, R.id.tvStatus));
        assertEquals(View.VISIBLE, first.findViewById(R.id.llNoItems).getVisibility());
        // Uses the page's own next arrow, so the check covers that arrow moving the pager to item
        // 1.
        first.findViewById(R.id.ivPageNext).performClick();
        assertEquals(1, pager.getCurrentItem());
        View second = page(pager, 1);
        assertTrue(title(second).startsWith("№ 202"));
        assertEquals("Обработан", text(second, R.id.tvStatus));
        assertTrue(text(second, R.id.tvAuto).contains("Марка: LADA"));
        assertTrue(text(second, R.id.tvRequestedDetails).startsWith("Передние тормозные колодки"));
        assertEquals("Менеджер: Иванова Анна", text(second, R.id.tvManagerName));
        tick(second, 0);
        tick(second, 2);
        // The total is grouped with a non-breaking space. It becomes a plain space here so the
        // expected text "1 730" can use an ordinary space.
        String comment = text(second, R.id.tvVinRequestComment).replace('\u00a0', ' ');
        // The actual comment is passed as the failure message so a mismatch shows the whole text.
        assertTrue(comment, comment.startsWith("Выбрано 2 наименований, общее количество 2, на сумму 1 730"));
    }

    @Test
    public void tickedItemsReplaceTheCartAndItOpens() {
        VinRequestList list = openListWithCart();
        ViewPager pager = Host.view(list, R.id.pager);
        pager.setCurrentItem(1);
        View second = page(pager, 1);
        // With nothing ticked, the button only shows the "select at least one item" dialog.
        second.findViewById(R.id.btAddToCart).performClick();
        assertEquals("Для добавления в корзину сначала выберите хотя бы один товар!", lastDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        tick(second, 0);
        tick(second, 2);
        second.findViewById(R.id.btAddToCart).performClick();
        assertTrue(lastDialogMessage().startsWith("Обратите внимание - Ваша текущая корзина будет очищена"));
        // Confirming the warning replaces the one-item cart and opens ShoppingCart. The user's
        // tray then holds exactly the two ticked rows, in tick order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ShoppingCart.class, Host.follow(list).getClass());
        List<?> items = userTrayItems();
        assertEquals(2, items.size());
        assertEquals("vin-202-2", ((Map<?, ?>) items.get(0)).get("ItemTmpHash"));
        assertEquals("vin-202-4", ((Map<?, ?>) items.get(1)).get("ItemTmpHash"));
    }

    @Test
    public void archivedRequestIsCopiedIntoANewVinRequest() {
        VinRequestList list = openList();
        ViewPager pager = Host.view(list, R.id.pager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        View archived = page(pager, 2);
        // The third page holds the archived request 201, and its copy button is shown.
        assertEquals(View.VISIBLE, archived.findViewById(R.id.btCopyVin).getVisibility());
        archived.findViewById(R.id.btCopyVin).performClick();
        VinRequest vin = Host.follow(list);
        assertEquals("JTNBE40K503123456", Host.<TextView>view(vin, R.id.etVinCode).getText().toString());
        assertEquals("TOYOTA", Host.<TextView>view(vin, R.id.etBrand).getText().toString());
        // The copied form keeps the VIN and brand and prefixes the requested details with a repeat
        // note naming request 201.
        assertTrue(Host.<TextView>view(vin, R.id.etRequestedDetails).getText().toString().startsWith("Повтор запроса №201 от "));
        // Back from the new request form is expected to finish it.
        vin.onBackPressed();
        assertTrue(vin.isFinishing());
    }

    // ---- error paths ----

    @Test
    public void ticksAreAddedNeitherFromAnotherPageNorFromALeftList() {
        VinRequestList list = openList();
        ViewPager pager = Host.view(list, R.id.pager);
        pager.setCurrentItem(1);
        // A tick on page 1 must not count for page 2, so page 2's button still reports that
        // nothing is chosen.
        tick(page(pager, 1), 0);
        pager.setCurrentItem(2);
        page(pager, 2).findViewById(R.id.btAddToCart).performClick();
        assertEquals("Для добавления в корзину сначала выберите хотя бы один товар!", lastDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Leaves the list and reopens it from the office that back leads to. Ticks from the left
        // list must not carry over into the new one.
        list.onBackPressed();
        VinRequestList again = openList(Host.follow(list));
        ViewPager pager2 = Host.view(again, R.id.pager);
        pager2.setCurrentItem(1);
        page(pager2, 1).findViewById(R.id.btAddToCart).performClick();
        assertEquals("Для добавления в корзину сначала выберите хотя бы один товар!", lastDialogMessage());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRefusedCartBuildKeepsTheCartAndTheTicks() {
        VinRequestList list = openListWithCart();
        ViewPager pager = Host.view(list, R.id.pager);
        pager.setCurrentItem(1);
        View second = page(pager, 1);
        tick(second, 0);
        // the offer goes to the archive while the user picks
        synchronized (server) {
            List<Map<String, Object>> requests = (List<Map<String, Object>>) server.data().get("vinRequests");
            // Copying request 0's ArchiveDate onto request 1 archives it on the service while the
            // page still shows it open, so the cart build after confirming is refused.
            requests.get(1).put("ArchiveDate", requests.get(0).get("ArchiveDate"));
        }
        second.findViewById(R.id.btAddToCart).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for exactly one toast, the failure notice.
        Host.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Не удалось добавить товары в корзину", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        // After the refusal the cart still holds its single item and the list stays open. A second
        // click still asks to replace the cart, which shows the tick was kept.
        assertEquals(1, userTrayItems().size());
        second.findViewById(R.id.btAddToCart).performClick();
        assertTrue(lastDialogMessage().startsWith("Обратите внимание - Ваша текущая корзина будет очищена"));
    }

    // ---- helpers ----

    private VinRequestList openList() {
        // logIn() and server come from AppTest.
        return openList(logIn());
    }

    /** Logs in, waits for the user's cart (one item) and opens the VIN request list. */
    private VinRequestList openListWithCart() {
        PrivateOffice office = logIn();
        // the login loads the user's cart from the service, and the badge counts it
        TextView badge = office.findViewById(R.id.tvItemCount);
        Host.waitFor(() -> badge.getText().toString().equals("1"));
        return openList(office);
    }

    /** Opens the VIN request list from the private office's third item and waits for its first page. */
    private static VinRequestList openList(PrivateOffice office) {
        ListView items = Host.view(office, android.R.id.list);
        // The list needs at least three rows, because row 2 is clicked next.
        Host.waitFor(() -> items.getAdapter() != null && items.getCount() > 2);
        items.performItemClick(null, 2, items.getItemIdAtPosition(2));
        VinRequestList list = Host.follow(office);
        ViewPager pager = Host.view(list, R.id.pager);
        Host.waitFor(() -> pager.getAdapter() != null);
        // Called only for its wait, so callers get a list whose first page has loaded.
        page(pager, 0);
        return list;
    }

    /** The shown page of the pager's position, once its request is loaded. */
    private static View page(ViewPager pager, int position) {
        // A one-element array lets the lambda hand the found child back, since captured locals
        // must be effectively final.
        View[] found = new View[1];
        Host.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                View form = child.findViewById(R.id.llForm);
                // ViewPager lays pages side by side, one pager width each, so page p starts at p
                // times the width; with a width of 480, page 2 sits at 960. The visible llForm
                // marks a page whose request has loaded.
                if (child.getLeft() == position * pager.getWidth() && form != null && form.getVisibility() == View.VISIBLE) {
                    found[0] = child;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void pickDate(View field, Calendar date) {
        long now = SystemClock.uptimeMillis();
        // The field gets a bare ACTION_DOWN at (0,0), and the next line expects the latest dialog
        // to be the date picker this opened.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the positive button runs before the test checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tick(View page, int row) {
        LinearLayout rows = page.findViewById(R.id.llItems);
        // rows and their separators alternate
        ((CheckBox) rows.getChildAt(row * 2).findViewById(R.id.cbSelected)).setChecked(true);
    }

    private static int dayOfYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_YEAR);
    }

    private static String title(View page) {
        return text(page, R.id.tvTitle);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String lastDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private List<?> userTrayItems() {
        synchronized (server) {
            // The UserId is compared through Number.longValue(), so an Integer or a Long parsed
            // from the data both match user 1. The method returns null when no tray matches.
            for (Object t : (List<?>) server.data().get("trays"))
                if (Long.valueOf(1).equals(((Number) ((Map<?, ?>) t).get("UserId")).longValue()))
                    return (List<?>) ((Map<?, ?>) t).get("Items");
        }
        return null;
    }
}

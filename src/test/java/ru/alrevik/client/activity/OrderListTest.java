/*
 * Tests the order list, opened as item 1 of the private office: the start and end date fields with
 * their pickers, the pager with one page per order, copying a product's code, and paying a debt
 * online or from the balance. page waits until the pager has built the fragment for a position and
 * its form is visible. pick sets a date through the field's picker, and daysAgo and day give dates
 * relative to today in the dd.MM.yyyy format the screen shows. digits strips formatting from
 * amounts, and order finds an order record in the server's data.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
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

public class OrderListTest extends AppTest {

    @Test
    public void pickingTheStartDateListsTheOrdersFromIt() {
        OrderList orders = openOrders();
        // A start date five days ago leaves only order 103, so the pager has one page.
        pick(Host.view(orders, R.id.etStartDate), 5);
        View page = page(orders, 0);
        assertEquals(1, Host.<ViewPager>view(orders, R.id.pager).getAdapter().getCount());
        assertTrue(text(page, R.id.tvTitle).startsWith("№ 103 от "));
        assertEquals(day(daysAgo(5)), Host.<TextView>view(orders, R.id.etStartDate).getText().toString());
        // The chosen date is also kept in App.
        assertEquals(day(daysAgo(5)), day(App.getOrderFilterStartDate()));
    }

    @Test
    public void pagesShowEachOrderAndAProductTapCopiesItsCode() {
        OrderList orders = openOrders();
        View first = page(orders, 0);
        assertEquals("Принят", text(first, R.id.tvStatus));
        assertEquals("Пункт выдачи: ул. Большая Садовая, 1", text(first, R.id.tvIssuePoint));
        // The first page has no back arrow.
        assertEquals(View.GONE, first.findViewById(R.id.ivPageBack).getVisibility());

        first.findViewById(R.id.ivPageNext).performClick();
        View second = page(orders, 1);
        assertTrue(text(second, R.id.tvTitle).startsWith("№ 102 от "));
        assertEquals("В работе", text(second, R.id.tvStatus));
        // The debt follows from the other two amounts: 14400 total minus 5000 paid gives 9400.
        assertEquals("14400", digits(text(second, R.id.tvTotal)));
        assertEquals("9400", digits(text(second, R.id.tvDebt)));
        assertEquals("5000", digits(text(second, R.id.tvPaid)));
        assertEquals("Пункт выдачи: пр. Стачки, 200", text(second, R.id.tvIssuePoint));
        // daysAgo(-3) is three days ahead.
        assertTrue(text(second, R.id.tvMaxDeliveryDate).endsWith(day(daysAgo(-3))));
        LinearLayout products = second.findViewById(R.id.llItems);
        assertEquals(5, products.getChildCount()); // three products and the dividers between them
        // Dividers sit at indexes 1 and 3, so child 2 is the second product.
        assertTrue(text(products.getChildAt(2), R.id.tvName).startsWith("Диск тормозной передний"));

        products.getChildAt(0).performClick();
        assertEquals("Каталожный код \"04465-33471\" скопирован", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("04465-33471", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aPeriodWithoutOrdersShowsItsMessage() {
        OrderList orders = openOrders();
        // An end date sixty days ago leaves the period without orders.
        pick(Host.view(orders, R.id.etEndDate), 60);
        Host.waitFor(() -> Host.view(orders, R.id.flEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, Host.view(orders, R.id.pager).getVisibility());
        assertEquals(day(daysAgo(60)), day(App.getOrderFilterEndDate()));
    }

    @Test
    public void theDebtIsPaidOnlineOrFromTheBalance() {
        OrderList orders = openOrders();
        page(orders, 0).findViewById(R.id.ivPageNext).performClick();
        View page = page(orders, 1);
        Button fromBalance = page.findViewById(R.id.btPayBalance);
        // The pay-from-balance button appears only after the balance has loaded.
        Host.waitFor(() -> fromBalance.getVisibility() == View.VISIBLE);

        page.findViewById(R.id.btPay).performClick();
        Host.waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
        // The address carries order 102 and its whole debt of 9400.
        assertEquals("http://localhost/pay/102?sum=9400&psystem=6", shadowOf(orders).getNextStartedActivity().getDataString());

        assertEquals("С баланса можно оплатить 2500", fromBalance.getText().toString());
        fromBalance.performClick();
        // Paying 2500 from the balance raises paid from 5000 to 7500 and leaves a balance of 0,
        // which hides the button.
        Host.waitFor(() -> digits(text(page, R.id.tvPaid)).equals("7500") && fromBalance.getVisibility() == View.GONE);
        assertEquals(0, ((Number) server.user("demo").get("Balance")).intValue());
        // 9400 minus 2500 gives 6900.
        assertEquals("6900", digits(text(page, R.id.tvDebt)));

        // pages built again after the payment still show their own orders
        ViewPager pager = Host.view(orders, R.id.pager);
        pager.setCurrentItem(2);
        page(orders, 2);
        // Going back to the first page after pages elsewhere were built checks that it still shows
        // order 103.
        pager.setCurrentItem(0);
        assertTrue(text(page(orders, 0), R.id.tvTitle).startsWith("№ 103 от "));
    }

    @Test
    public void paymentsTheServerRefusesShowItsMessage() {
        OrderList orders = openOrders();
        View page = page(orders, 0);
        Host.waitFor(() -> page.findViewById(R.id.btPayBalance).getVisibility() == View.VISIBLE);
        synchronized (server) {
            order(103).put("PayedSumm", 7280); // paid meanwhile at the office
        }

        page.findViewById(R.id.btPay).performClick();
        // The server refuses the online payment, and the screen shows its message as a toast.
        Host.waitFor(() -> "Заказ уже оплачен".equals(ShadowToast.getTextOfLatestToast()));

        // The refused balance payment shows the same message in a dialog.
        page.findViewById(R.id.btPayBalance).performClick();
        Host.waitFor(() -> {
            AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
            return refusal != null && "Заказ уже оплачен".equals(shadowOf(refusal).getMessage());
        });
        Host.waitFor(() -> page.findViewById(R.id.llForm).getVisibility() == View.VISIBLE);
        // After the refusal the page reloads and shows the server's new paid sum, leaving no debt.
        assertEquals("0", digits(text(page, R.id.tvDebt)));
        // The refused payment took nothing from the balance.
        assertEquals(2500, ((Number) server.user("demo").get("Balance")).intValue());
    }

    /** Opens "МОИ ЗАКАЗЫ" of the private office. */
    private static OrderList openOrders() {
        PrivateOffice office = logIn();
        ListView items = Host.view(office, android.R.id.list);
        items.performItemClick(items.getChildAt(1), 1, items.getAdapter().getItemId(1));
        return Host.follow(office);
    }

    /** The pager's page at the position (the current one or next to it) once its order is shown. */
    private static View page(OrderList orders, int position) {
        ViewPager pager = Host.view(orders, R.id.pager);
        // The one-element array lets the lambda hand the page back.
        View[] page = new View[1];
        Host.waitFor(() -> pager.getAdapter() != null
                && (page[0] = ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView()) != null
                && page[0].findViewById(R.id.llForm).getVisibility() == View.VISIBLE);
        return page[0];
    }

    /** Sets the date of the field through its picker, as the user does. */
    private static void pick(View field, int daysAgo) {
        long now = SystemClock.uptimeMillis();
        // The field opens its picker on a touch down, not on a click.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        date.setTime(daysAgo(daysAgo));
        // Calendar months start at 0, as the picker's do.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // The positive button applies the date to the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> order(long id) {
        // The caller holds the server's lock while it changes the returned map.
        for (Map<String, Object> o : (List<Map<String, Object>>) server.data().get("orders"))
            if (((Number) o.get("OrderId")).longValue() == id)
                return o;
        throw new AssertionError("no order " + id);
    }

    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // A negative count gives a day in the future.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    private static String day(Date date) {
        // Uses the default locale and time zone, as the screen's dates are compared against it.
        return new SimpleDateFormat("dd.MM.yyyy").format(date);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String digits(String s) {
        // Keeps only digits, so a separator such as the space in "14 400" doesn't matter; a
        // decimal point would be dropped as well.
        return s.replaceAll("\\D", "");
    }
}

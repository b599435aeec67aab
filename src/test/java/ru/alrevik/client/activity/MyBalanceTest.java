/*
 * Tests the balance screen, opened as item 4 of the private office, and provides helpers the other
 * activity tests use: openOfficeItem logs in and opens an office item, pull performs a
 * pull-to-refresh, and text reads a TextView from a view or an activity. The first test checks the
 * server's balance and payments, then changes the server's data and pulls, expecting the screen to
 * reload it. The second checks that topping up opens the site with the token the server last
 * issued.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;

public class MyBalanceTest extends AppTest {

    @Test
    public void balanceAndPaymentsShowAndPullingRefreshesThem() {
        MyBalance balance = openOfficeItem(4);
        RecyclerView payments = Host.view(balance, R.id.rcView);
        // The screen is ready once the list has an adapter and the swipe layout has stopped
        // refreshing.
        Host.waitFor(() -> payments.getAdapter() != null && !Host.<SwipeRefreshLayout>view(balance, R.id.swipeLayout).isRefreshing());
        assertEquals("Баланс 2500", text(balance, R.id.CurrentBalance));
        assertEquals(3, payments.getChildCount());
        assertEquals("+1000", text(payments.getChildAt(0), R.id.tvPaymentSum));
        assertEquals("Оплата заказа № 101 с баланса", text(payments.getChildAt(1), R.id.tvPaymentComment));
        assertEquals("-1500", text(payments.getChildAt(1), R.id.tvPaymentSum));

        synchronized (server) {
            server.user("demo").put("Balance", 0);
            server.user("demo").put("Payments", new ArrayList<>());
        }
        // Only the pull makes the screen reload; it doesn't see the server's new data by itself.
        pull(Host.view(balance, R.id.swipeLayout));
        Host.waitFor(() -> "Баланс 0".equals(text(balance, R.id.CurrentBalance)));
        // An empty payment list shows the no-elements layout.
        assertEquals(View.VISIBLE, Host.view(balance, R.id.layoutNoElements).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void topUpOpensTheSiteLoggedOnWithAToken() {
        MyBalance balance = openOfficeItem(4);
        Host.view(balance, R.id.btBalancePayment).performClick();
        // The site address depends on a token the server issues first, so the test waits for the
        // activity to be started.
        Host.waitFor(() -> shadowOf(balance).peekNextStartedActivity() != null);
        Map<String, Object> token;
        synchronized (server) {
            List<Map<String, Object>> tokens = (List<Map<String, Object>>) server.data().get("tokens");
            // The last token in the server's list is the one issued for this tap.
            token = tokens.get(tokens.size() - 1);
        }
        // The address carries the token's id and hash, department 1 and the balance_pay redirect.
        assertEquals("https://localhost/login.php?remotelogon=1&tokennumber=" + token.get("TokenId") + "&tokenhash="
                + token.get("TokenHash") + "&departmentid=1&redirect=balance_pay", shadowOf(balance).getNextStartedActivity().getDataString());
        assertEquals("Пополнить", text(balance, R.id.btBalancePayment));
    }

    /** Logs in and opens the private office's item at the position. */
    static <T extends android.app.Activity> T openOfficeItem(int position) {
        PrivateOffice office = logIn();
        ListView items = Host.view(office, android.R.id.list);
        // The item is clicked through its child view, so it must be laid out on screen at that
        // position.
        items.performItemClick(items.getChildAt(position), position, items.getAdapter().getItemId(position));
        return Host.follow(office);
    }

    /**
     * Pulls the list down as the user does. The spinner's animation then ends, which a drawn screen
     * reports to its view; nothing is drawn here, so the end is reported as drawing would.
     */
    static void pull(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        // Presses at y 10, moves down in 20-pixel steps to y 1000 over one second, then lifts
        // there.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 1000; y += 20)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
        // Fails here if the gesture didn't start a refresh.
        assertTrue(layout.isRefreshing());
        try {
            // onAnimationEnd is protected in View, so it is reached by reflection.
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < layout.getChildCount(); i++)
                if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) // the spinner
                    end.invoke(layout.getChildAt(i));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String text(Object in, int id) {
        // in is either a View, whose subtree is searched, or an Activity; anything else throws
        // ClassCastException.
        View v = in instanceof View ? ((View) in).findViewById(id) : Host.view((android.app.Activity) in, id);
        return ((TextView) v).getText().toString();
    }
}

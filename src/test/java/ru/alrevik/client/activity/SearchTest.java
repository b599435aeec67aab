/*
 * Exercises the Search screen for code and name searches. It covers tabs per maker with counts,
 * the analog and original filters, the legend and hint that stay hidden, highlighted name results,
 * price and photo taps, and adding offers to the guest or logged-in cart. Most tests start through
 * searchFromMain or open(searchIntent(...)), and both end in loaded, which waits for pb to turn
 * GONE. page and row read the offer list on the pager's current page. click and press run the main
 * looper after a tap because the handlers act through it. Cart contents are read from server's
 * trays: user 1 for the logged-in account and user 0 for the guest.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.catalog.detaillist.detail.photo.CatalogDetailPhoto;

public class SearchTest extends AppTest {

    /**
     * A code the tests expect to give one original maker tab and two analog maker tabs.
     */
    private static final String OIL_FILTER = "04152-YZZA1";

    @Test
    public void codeSearchShowsATabPerMakerWithCountsPricesAndTime() {
        Search search = searchFromMain(OIL_FILTER, true);
        ViewPager pager = Host.view(search, R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("TOYOTA * (3)", pager.getAdapter().getPageTitle(0));
        // Row 1 is expected to show manager price 541 and client price 611. replaceAll strips
        // every non-digit, so separators or currency text around the number do not matter.
        View row = row(search, 1);
        assertEquals("541", text(row, R.id.tvManagerPrice).replaceAll("\\D", ""));
        assertEquals("611", text(row, R.id.tvClientPrice).replaceAll("\\D", ""));
        assertEquals(View.GONE, row.findViewById(R.id.tvOptPrice).getVisibility());
        // Only the suffix of the timer text is checked, since the elapsed seconds vary from run to
        // run.
        assertTrue(Host.<TextView>view(search, R.id.tvTimer).getText().toString().endsWith(" сек."));
    }

    @Test
    public void analogFilterShowsTheAnalogMakersAndOriginalsAgain() {
        Search search = searchFromMain(OIL_FILTER, true);
        // click idles the main looper after the tap, so the pager is already refilled when it is
        // read below.
        click(Host.view(search, R.id.btAnalog));
        ViewPager pager = Host.view(search, R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("MAHLE * (1)", pager.getAdapter().getPageTitle(0));
        assertEquals("MANN-FILTER (2)", pager.getAdapter().getPageTitle(1));
        // the maker with the office's own stock opens first
        assertEquals(1, pager.getCurrentItem());
        // Returning to originals brings back the single original maker tab.
        click(Host.view(search, R.id.btOriginal));
        assertEquals("TOYOTA * (3)", pager.getAdapter().getPageTitle(0));
    }

    @Test
    public void swipedLegendAndHintStayHidden() {
        Search search = searchFromMain(OIL_FILTER, true);
        // Swipes both panels away. A fresh Search opened afterwards must keep them GONE, so the
        // dismissal outlasts the screen.
        swipe(Host.view(search, R.id.llLegend));
        swipe(Host.view(search, R.id.llAnalogHint));
        assertEquals(View.GONE, Host.view(search, R.id.llLegend).getVisibility());
        Search again = open(searchIntent(search, OIL_FILTER));
        assertEquals(View.GONE, Host.view(again, R.id.llLegend).getVisibility());
        assertEquals(View.GONE, Host.view(again, R.id.llAnalogHint).getVisibility());
    }

    @Test
    public void nameSearchHighlightsWordsAndOpensTheCodeSearch() {
        Search search = searchFromMain("фильтр масляный", false);
        ListView list = Host.view(search, R.id.lvContentByName);
        // Five results are expected. The first row's name carries two BackgroundColorSpan marks,
        // one per word of the two-word query.
        assertEquals(5, list.getAdapter().getCount());
        Spanned name = (Spanned) ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvName)).getText();
        assertEquals(2, name.getSpans(0, name.length(), BackgroundColorSpan.class).length);
        // Tapping a result starts a code search for OIL_FILTER with searching type 0 and the
        // BACK_REDIRECT_PAGE_SEARCH return page.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(OIL_FILTER, next.getStringExtra(Search.EXT_IN_REQUEST_STRING));
        assertEquals(0, next.getIntExtra(Search.EXT_IN_SEARCHING_TYPE, -1));
        assertEquals(Search.BACK_REDIRECT_PAGE_SEARCH, next.getIntExtra(Search.EXT_IN_BACK_REDIRECT_PAGE, 0));
    }

    @Test
    public void priceTapExplainsThePrice() {
        Search search = searchFromMain(OIL_FILTER, true);
        // Tapping the client price shows a dialog fragment whose message is the client order price
        // comment string.
        click(row(search, 1).findViewById(R.id.tvClientPrice));
        assertEquals(search.getString(R.string.search_by_code_price_client_order_comment), dialogMessage(search));
    }

    @Test
    public void photoIconOpensThePhotosInDialogMode() {
        Search search = searchFromMain(OIL_FILTER, true);
        // The photo screen gets the art number without its hyphen, 04152YZZA1 from 04152-YZZA1,
        // along with the maker and dialog_mode set to true.
        click(row(search, 0).findViewById(R.id.ivPhoto));
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(CatalogDetailPhoto.class.getName(), next.getComponent().getClassName());
        assertEquals("04152YZZA1", next.getStringExtra("detail_art_number"));
        assertEquals("TOYOTA", next.getStringExtra("manufacturer"));
        assertTrue(next.getBooleanExtra("dialog_mode", false));
    }

    @Test
    public void offersGoIntoTheCartByMultiplicityEachOnItsOwnLine() {
        Search search = searchFromMain(OIL_FILTER, true);
        // The first offer is added with the quantity the dialog proposes. Waiting for the first
        // toast lets that add finish before the next tap.
        shadowOf(page(search).getListView()).performItemClick(0);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Host.waitFor(() -> ShadowToast.shownToastCount() == 1);
        // On the second offer, one btInc press leads to a stored quantity of 2.
        shadowOf(page(search).getListView()).performItemClick(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Добавить в корзину", shadowOf(dialog).getTitle().toString());
        dialog.findViewById(R.id.btInc).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Host.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Товар добавлен в корзину", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> lines = guestCartLines();
        // Each offer gets its own line, told apart by ItemTmpHash. tvItemCount is then expected to
        // read 3.
        assertEquals(2, lines.size());
        assertEquals("offer-1001-0", lines.get(0).get("ItemTmpHash"));
        assertEquals("offer-1001-1", lines.get(1).get("ItemTmpHash"));
        assertEquals(2L, ((Number) lines.get(1).get("Quantity")).longValue());
        assertEquals("3", ((TextView) search.findViewById(R.id.tvItemCount)).getText().toString());
    }

    @Test
    public void backAfterACodeSearchFromNamesShowsTheNamesAgain() {
        Search names = searchFromMain("фильтр масляный", false);
        // Opens a code search from the third name result and counts the Evaluate targets seen so
        // far. After back, the five names must return with no further Evaluate.
        shadowOf(Host.<ListView>view(names, R.id.lvContentByName)).performItemClick(2);
        Search code = loaded(Host.follow(names));
        long evaluations = evaluations();
        code.onBackPressed();
        Search back = Host.follow(code);
        assertEquals(5, Host.<ListView>view(back, R.id.lvContentByName).getAdapter().getCount());
        assertEquals(evaluations, evaluations());
    }

    @Test
    public void repricingAnArchivedCartItemReplacesItAndReturnsToTheCart() {
        Map<String, Object> line = demoCartLines().get(0);
        synchronized (server) {
            line.put("Added", LocalDate.now().minusDays(40) + " 08:00:00");
            line.put("SellPrice", 1000);
        }
        ShoppingCart cart = openCart();
        ListView lines = Host.view(cart, R.id.lv);
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.btReeval).performClick();
        // Repricing opens Search, and picking the first offer asks to update the cart item's
        // price.
        Search search = loaded(Host.follow(cart));
        shadowOf(page(search).getListView()).performItemClick(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Обновление цены товара", shadowOf(dialog).getTitle().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Confirming returns to the cart. Waiting on App.pendingTasks lets the replacement finish
        // before server is read.
        Host.follow(search);
        Host.waitFor(App.pendingTasks::isEmpty);
        assertEquals("Позиция в корзине обновлена", ShadowToast.getTextOfLatestToast());
        assertEquals(1, demoCartLines().size());
        // One line remains, with price 1560.0 in place of the 1000 set above.
        assertEquals(1560.0, ((Number) demoCartLines().get(0).get("SellPrice")).doubleValue(), 0);
    }

    @Test
    public void addingToACartOfVinItemsClearsItFirstAndBackLeavesAtOnce() {
        synchronized (server) {
            // Flags the logged-in cart line with HideArticleIFVR 1, after which adding a normal
            // offer must first ask to clear the cart.
            demoCartLines().get(0).put("HideArticleIFVR", 1);
        }
        Search search = open(searchIntent(openCart(), OIL_FILTER));
        shadowOf(page(search).getListView()).performItemClick(1);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Очистить", clear.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(clear, DialogInterface.BUTTON_POSITIVE);
        Host.waitFor(App.pendingTasks::isEmpty);
        // After clearing, only the added offer-1001-1 line remains.
        assertEquals(1, demoCartLines().size());
        assertEquals("offer-1001-1", demoCartLines().get(0).get("ItemTmpHash"));
        // Back from this Search starts Main directly.
        search.onBackPressed();
        assertEquals(Main.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backWhileTheCartIsClearedAsksAndStopsTheTask() throws Exception {
        synchronized (server) {
            demoCartLines().get(0).put("HideArticleIFVR", 1);
        }
        Search search = open(searchIntent(openCart(), OIL_FILTER));
        shadowOf(page(search).getListView()).performItemClick(1);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AsyncTask<?, ?, ?> task;
        // server's lock is held across the confirm and the back press, so the task the confirm
        // starts is still in App.pendingTasks when back asks close_pending. Confirming must cancel
        // that task and start Main.
        synchronized (server) {
            press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
            task = App.pendingTasks.get(0);
            search.onBackPressed();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(search.getString(R.string.close_pending), shadowOf(ask).getMessage().toString());
            press(ask, DialogInterface.BUTTON_POSITIVE);
            assertTrue(task.isCancelled());
            assertEquals(Main.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        }
        // Waits, after the lock is released, until the cancelled task reaches FINISHED, so it does
        // not run on into the next test.
        Host.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void offerAlreadyInTheCartUpToTheStockIsRefused() {
        synchronized (server) {
            // The cart already holds quantity 3 of 17801-28030. A tap on that offer is expected to
            // be refused with a message, and the quantity stays 3.
            demoCartLines().get(0).put("Quantity", 3);
        }
        Search search = open(searchIntent(openCart(), "17801-28030"));
        shadowOf(page(search).getListView()).performItemClick(0);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Этот товар уже добавлен Вами в корзину"));
        assertEquals(3L, ((Number) demoCartLines().get(0).get("Quantity")).longValue());
    }

    @Test
    public void addingBeyondTheStockShowsTheServiceRefusal() {
        Search search = open(searchIntent(openCart(), "17801-28030"));
        shadowOf(page(search).getListView()).performItemClick(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Two btInc presses ask for more than the service allows. The refusal toast appears and
        // the line keeps quantity 1.
        dialog.findViewById(R.id.btInc).performClick();
        dialog.findViewById(R.id.btInc).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Максимальный остаток товара"));
        assertEquals(1L, ((Number) demoCartLines().get(0).get("Quantity")).longValue());
    }

    @Test
    public void sameCodeReplacesTheArchivedCartItem() {
        synchronized (server) {
            // A 40-day-old line with the same code is replaced on add. One line remains, and the
            // first ten characters of Added, the yyyy-MM-dd part that LocalDate.toString gives,
            // must be today.
            demoCartLines().get(0).put("Added", LocalDate.now().minusDays(40) + " 08:00:00");
        }
        Search search = open(searchIntent(openCart(), "17801-28030"));
        shadowOf(page(search).getListView()).performItemClick(0);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Host.waitFor(() -> "Позиция в корзине обновлена".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, demoCartLines().size());
        assertEquals(LocalDate.now().toString(), demoCartLines().get(0).get("Added").toString().substring(0, 10));
    }

    @Test
    public void ownPriceOfferShowsTheSupplierInsteadOfTheCart() {
        Search search = searchFromMain(OIL_FILTER, true);
        shadowOf(page(search).getListView()).performItemClick(2);
        // Idling the looper lets the dialog fragment show before dialogMessage looks for it.
        ShadowLooper.idleMainLooper();
        String message = dialogMessage(search);
        assertTrue(message, message.contains("ООО «Кубань-Авто» (ул. Северная, 300)"));
        assertTrue(message, message.contains("Тел: +7 (861) 555-10-10, +7 (918) 555-10-11"));
        // No guest tray may exist afterwards, so guestCartLines finds none and returns null.
        assertNull(guestCartLines());
    }

    @Test
    public void optUserSeesOnlyTheOptPrice() {
        synchronized (server) {
            // With UserType set to 8, the test expects the opt price column in place of the client
            // price column.
            server.user("demo").put("UserType", 8);
        }
        Search search = open(searchIntent(logIn(), OIL_FILTER));
        assertEquals(View.VISIBLE, Host.view(search, R.id.tvOptPriceTitle).getVisibility());
        assertEquals(View.GONE, Host.view(search, R.id.tvClientPriceTitle).getVisibility());
        View row = row(search, 1);
        assertEquals("541", text(row, R.id.tvOptPrice).replaceAll("\\D", ""));
        assertEquals(View.GONE, row.findViewById(R.id.tvClientPrice).getVisibility());
    }

    @Test
    public void quantityStepsByMultiplicityUpToTheStock() {
        Search search = open(searchIntent(launchWithOffice(1), "09.A534.11"));
        // For 09.A534.11 the count starts at 2. Two btInc presses reach 4, and two btDec presses
        // return to 2.
        shadowOf(page(search).getListView()).performItemClick(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText count = dialog.findViewById(R.id.etCount);
        assertEquals("2", count.getText().toString());
        dialog.findViewById(R.id.btInc).performClick();
        dialog.findViewById(R.id.btInc).performClick();
        assertEquals("4", count.getText().toString());
        dialog.findViewById(R.id.btDec).performClick();
        dialog.findViewById(R.id.btDec).performClick();
        assertEquals("2", count.getText().toString());
    }

    @Test
    public void unknownCodeShowsNothingFound() {
        Search search = open(searchIntent(launchWithOffice(1), "NO-SUCH-CODE"));
        // An unknown code shows flEmpty and hides the code results frame.
        assertEquals(View.VISIBLE, Host.view(search, R.id.flEmpty).getVisibility());
        assertEquals(View.GONE, Host.view(search, R.id.flContentByCode).getVisibility());
    }

    // ---- helpers ----

    /** Types the request on Main, picks the mode, taps Search and waits for the results. */
    private static Search searchFromMain(String request, boolean byCode) {
        Main main = launchWithOffice(1);
        // The search mode is chosen before the text is typed, and the tap goes through click so
        // the main looper runs before Search is followed.
        Host.<RadioButton>view(main, byCode ? R.id.rbSearchByCode : R.id.rbSearchByName).setChecked(true);
        Host.<EditText>view(main, R.id.etSearch).setText(request);
        click(Host.view(main, R.id.btSearch));
        Search search = loaded(Host.follow(main));
        return search;
    }

    /** Logs the seed's account in and opens the cart screen, which loads the cart. */
    private static ShoppingCart openCart() {
        ShoppingCart cart = Host.start(new Intent(logIn(), ShoppingCart.class));
        // Waits until App.pendingTasks is empty, so the cart has loaded before a test reads server
        // or taps a line.
        Host.waitFor(App.pendingTasks::isEmpty);
        return cart;
    }

    private long evaluations() {
        // Counts every Evaluate entry in server.targets(), including repeats, so any new
        // evaluation changes the total.
        return server.targets().stream().filter("Evaluate"::equals).count();
    }

    private List<Map<String, Object>> demoCartLines() {
        // Returns the Items list of the tray whose UserId is 1, or null when there is none. The
        // list is returned as stored, so callers that edit it take server's lock themselves.
        synchronized (server) {
            for (Map<String, Object> tray : (List<Map<String, Object>>) server.data().get("trays"))
                if (((Number) tray.get("UserId")).longValue() == 1)
                    return (List<Map<String, Object>>) tray.get("Items");
        }
        return null;
    }

    /** Starts the search screen and waits for its results. */
    static Search open(Intent intent) {
        return loaded(Host.start(intent));
    }

    private static Search loaded(Search search) {
        // The progress view pb turning GONE is the sign that the results have loaded.
        Host.waitFor(() -> Host.view(search, R.id.pb).getVisibility() == View.GONE);
        return search;
    }

    /** The code search as Main starts it. */
    static Intent searchIntent(Activity from, String code) {
        return new Intent(from, Search.class).putExtra(Search.EXT_IN_REQUEST_STRING, code)
                .putExtra(Search.EXT_IN_SEARCHING_TYPE, 0).putExtra(Search.EXT_IN_OUTPUT_TYPE, 1)
                .putExtra(Search.EXT_IN_DISPLAY_ANALOG, true).putExtra(Search.EXT_IN_SAVE_SEARCH_PARAMS, true)
                .putExtra(Search.EXT_IN_FORCE_LOAD, true);
    }

    /** The offer list on the pager's current page. */
    static ListFragment page(Search search) {
        ViewPager pager = Host.view(search, R.id.pager);
        // Takes the adapter's item at the current position and casts it to ListFragment, as every
        // page here is expected to be one.
        return (ListFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private static View row(Search search, int position) {
        ListView list = page(search).getListView();
        // Builds a row view through the adapter, so it reflects the data at that position whether
        // or not the row is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The message of the dialog fragment the screen shows. */
    private static String dialogMessage(Search search) {
        // Returns the message of the first DialogFragment that has a Dialog, or null when none
        // does.
        for (Fragment f : search.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null)
                return ((TextView) ((DialogFragment) f).getDialog().findViewById(android.R.id.message)).getText().toString();
        return null;
    }

    private List<Map<String, Object>> guestCartLines() {
        synchronized (server) {
            // The same lookup as demoCartLines, but for the tray whose UserId is 0, the guest.
            for (Map<String, Object> tray : (List<Map<String, Object>>) server.data().get("trays"))
                if (((Number) tray.get("UserId")).longValue() == 0)
                    return (List<Map<String, Object>>) tray.get("Items");
        }
        return null;
    }

    /**
     * Taps the view and lets the main thread run: ButterKnife's click handlers ignore a second
     * tap until the main thread has run once after the first.
     */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the dialog's button; the dialog hands the tap on through the main thread. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Drags the view sideways by its width, as a finger does. */
    private static void swipe(View view) {
        // All three events share the down time t. Starting at x 5, y 10, the move goes half the
        // width and the up the full width. Idling the looper for one second lets the hide that
        // follows the swipe run.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5 + view.getWidth() / 2f, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5 + view.getWidth(), 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}

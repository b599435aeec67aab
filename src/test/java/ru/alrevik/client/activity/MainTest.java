/*
 * The tests launch Main either fresh with Host.launch or through launchWithOffice from AppTest,
 * then drive its views and read the outcome through the helpers. next idles the main looper before
 * reading the next started activity. message and button work on the latest dialog, and pick taps
 * an office in the picker by the start of its row text. row and click find list rows by their
 * title. Some tests hold the server's lock so that the office list stays loading while the screen
 * is used.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.main.MainViewItem;

/** Main: the search header, the rows below it, the office picker on a first start and back. */
public class MainTest extends AppTest {

    @Test
    public void firstStartAsksForTheOfficeAndListsTheOfficesOnceLoaded() {
        // On a fresh start the office picker is already showing, before the offices have loaded.
        Main main = Host.launch();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        // pick searches the picker's adapter rows, so the offices must be loaded first.
        Host.waitFor(App::isDepartmentsLoaded);
        pick(picker, "Краснодар");
        assertEquals(2, App.getDepartmentId());
        assertFalse(picker.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void searchOpensSearchByCodeOrByName() {
        Main main = launchWithOffice(1);
        Host.<EditText>view(main, R.id.etSearch).setText("17801-28030");
        Host.view(main, R.id.btSearch).performClick();
        Intent search = next(main);
        assertEquals(Search.class.getName(), search.getComponent().getClassName());
        assertEquals("17801-28030", search.getStringExtra("request_string"));
        assertEquals(0, search.getIntExtra("searching_type", -1));
        assertEquals(1, search.getIntExtra("output_type", -1));
        assertTrue(search.getBooleanExtra("force_load", false));

        Host.<RadioButton>view(main, R.id.rbSearchByName).setChecked(true);
        // The keyboard's search action starts the same search as the button.
        Host.<EditText>view(main, R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, next(main).getIntExtra("searching_type", -1));
    }

    @Test
    public void searchWithoutOfficeAsksForOneAndGoesOn() {
        Main main = Host.launch();
        Host.waitFor(App::isDepartmentsLoaded);
        Host.<EditText>view(main, R.id.etSearch).setText("17801-28030");
        Host.view(main, R.id.btSearch).performClick();
        // The search asked for an office first; picking one starts Search without another tap.
        pick(ShadowAlertDialog.getLatestAlertDialog(), "Краснодар");
        assertEquals(2, App.getDepartmentId());
        assertEquals(Search.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void whileTheOfficesLoadCallWaitsAndSearchAsksForTheOfficeOnceLoaded() {
        Main main;
        // the service answers nothing while the test holds it: the office list is still loading
        synchronized (server) {
            main = Host.launch();
            button(DialogInterface.BUTTON_NEGATIVE); // leaves the office picker Main opened
            click(main, "Позвонить");
            // While contacts load, a call only shows this toast.
            assertEquals("Пожалуйста подождите, Происходит загрузка контактных данных", ShadowToast.getTextOfLatestToast());
            Host.<EditText>view(main, R.id.etSearch).setText("17801-28030");
            Host.view(main, R.id.btSearch).performClick();
            // While the offices load, a search shows a progress dialog instead of the picker.
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        }
        // The lock is released here, so the server answers and the picker can fill.
        Host.waitFor(App::isDepartmentsLoaded);
        pick(ShadowAlertDialog.getLatestAlertDialog(), "Ростов-на-Дону");
        assertEquals(Search.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void emptyFieldAsksForTheCodeOrTheName() {
        Main main = launchWithOffice(1);
        Host.view(main, R.id.btSearch).performClick();
        // The prompt for an empty field depends on the chosen search type.
        assertEquals("Введите код запчасти", message());
        Host.<RadioButton>view(main, R.id.rbSearchByName).setChecked(true);
        Host.<EditText>view(main, R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Введите название запчасти", message());
        // Neither empty search started an activity.
        assertNull(next(main));
    }

    @Test
    public void clearEmptiesTheFieldAndTheParamsAreKeptForTheNextMain() {
        Main main = launchWithOffice(1);
        Host.<RadioButton>view(main, R.id.rbSearchByName).setChecked(true);
        Host.<EditText>view(main, R.id.etSearch).setText("фильтр");
        Main again = Host.start(new Intent(main, Main.class));
        assertEquals("фильтр", Host.<EditText>view(again, R.id.etSearch).getText().toString());
        assertTrue(Host.<RadioButton>view(again, R.id.rbSearchByName).isChecked());

        Host.view(again, R.id.btClear).performClick();
        assertEquals("", Host.<EditText>view(again, R.id.etSearch).getText().toString());
        // Once the field is empty, the clear button hides.
        assertEquals(View.GONE, Host.view(again, R.id.btClear).getVisibility());
        assertEquals("", App.getSearchParamsManager().getLastSearchParams().getKeyword());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchParamsAreRestoredFromTheServerSession() {
        // the phone's IMEI, which the app reads as its device id
        shadowOf(App.getContext().getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        // The server keeps sessions keyed by the device id; the search_params JSON stored here is
        // what Main is expected to restore.
        synchronized (server) {
            ((Map<String, Object>) server.data().get("sessions")).put("356938035643809",
                    new HashMap<>(Map.of("search_params", "{\"keyword\":\"фильтр\",\"searchingType\":1}")));
        }
        Main main = launchWithOffice(1);
        // The session is restored asynchronously, so the test waits for the field to fill.
        Host.waitFor(() -> Host.<EditText>view(main, R.id.etSearch).length() > 0);
        assertEquals("фильтр", Host.<EditText>view(main, R.id.etSearch).getText().toString());
        assertTrue(Host.<RadioButton>view(main, R.id.rbSearchByName).isChecked());
    }

    @Test
    public void vinRequestRowOpensVinRequest() {
        Main main = launchWithOffice(1);
        click(main, "Запрос по VIN");
        assertEquals(VinRequest.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void catalogRowOpensCatalog() {
        Main main = launchWithOffice(1);
        click(main, "Каталог");
        assertEquals(Catalog.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void callRowDialsAnOfficeWithoutIssuePoints() {
        Main main = Host.start(new Intent(launchWithOffice(2), Main.class));
        // The call row's summary ends with office 2's address and phone.
        assertTrue(row(main, "Позвонить").getSummary().endsWith("ул. Красная, 100, тел. +7 (861) 300-00-01"));
        click(main, "Позвонить");
        // Without CALL_PHONE, the first tap only asks for the permission.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(main).getNextStartedActivity().getComponent()); // the system's request
        // No call was placed before the permission was granted.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted, a second tap dials the summary's phone with ACTION_CALL.
        click(main, "Позвонить");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+7 (861) 300-00-01", call.getDataString());
    }

    @Test
    public void callRowListsThePhonesOfAnOfficeWithIssuePoints() {
        Main main = launchWithOffice(1);
        click(main, "Позвонить");
        // Office 1 has issue points, so the call row opens PhoneList instead of dialing.
        assertEquals(PhoneList.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void contactsRowOpensContactList() {
        Main main = launchWithOffice(1);
        click(main, "Контакты и выбор офиса");
        assertEquals(ContactList.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void historyRowOpensSearchHistoryForAUser() {
        // Starting Main from the logged-in private office makes a user present, so History opens.
        Main main = Host.start(new Intent(logIn(), Main.class));
        click(main, "История");
        assertEquals(SearchHistory.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void historyRowAsksAGuestToLogIn() {
        Main main = launchWithOffice(1);
        click(main, "История");
        assertEquals("Для просмотра истории нужно войти в личный кабинет", message());
        assertNull(next(main));
    }

    @Test
    public void backAsksBeforeLeavingTheApp() {
        Main main = launchWithOffice(1);
        main.onBackPressed();
        assertEquals("Желаете выйти из приложения?", message());
        button(DialogInterface.BUTTON_NEGATIVE);
        // The negative button keeps the app open.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // Idles the looper and checks that the dialog shows again before its positive button is
        // tapped.
        message();
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    /** Chooses the office whose row begins with the text in the office picker. */
    static void pick(AlertDialog picker, String text) {
        // Rows are compared by the start of their toString, and the first match is taken.
        ListAdapter rows = picker.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++)
            if (rows.getItem(i).toString().startsWith(text)) {
                shadowOf(picker).clickOnItem(i);
                // Runs the work the tap posted, so callers can assert on the chosen office at
                // once.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        // An office that isn't listed fails the test.
        throw new AssertionError("no office " + text);
    }

    /** The next activity the app started (without taking it), or null. */
    static Intent next(Activity from) {
        // Idles first so that any startActivity posted on the looper has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    /** The message of the latest dialog. */
    static String message() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails if the latest dialog has already been dismissed.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a button of the latest dialog. */
    static void button(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainViewItem row(Main main, String title) {
        ListView list = Host.view(main, android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Adapter items that aren't MainViewItem are skipped.
            if (item instanceof MainViewItem && ((MainViewItem) item).getTitle().equals(title))
                return (MainViewItem) item;
        }
        throw new AssertionError("no row " + title);
    }

    private static void click(Main main, String title) {
        ListView list = Host.view(main, android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == row(main, title)) {
                // The row's view is built from the adapter, so the click doesn't depend on which
                // rows the list has laid out as children.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
    }
}

/*
 * Drives the VIN request form under Robolectric against AppTest's server: guests open it from
 * Main, and a logged-in user opens it from the private office. Tests fill the form with fillForm
 * and press send. They then read one of three things: the field errors, the latest dialog, or what
 * the server recorded. lastVinRequest returns the last entry of the server's vinRequests list, and
 * server.targets() tells whether SendVinRequest was called at all. select sets spinners by item
 * id, and idle runs the main looper so dialog-button callbacks and queued work finish before the
 * checks.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;
import ru.alrevik.client.helper.SharedPrefsHelper;

public class VinRequestTest extends AppTest {

    /**
     * A 17-character VIN, the full length the form expects; shorter codes bring up the
     * frame-number question.
     */
    private static final String VIN = "XTA219010F0123456";

    // ---- jobs ----

    @Test
    public void guestGetsTheOfficeAndItsIssuePoints() {
        VinRequest vin = openAsGuest(1);
        Spinner office = Host.view(vin, R.id.snDepartment);
        assertEquals(View.VISIBLE, Host.view(vin, R.id.llDepartment).getVisibility());
        // Row 0 of the office spinner is a placeholder, and the launch office, id 1, is
        // preselected.
        assertEquals("Выберите офис", rowText(office.getAdapter(), 0));
        assertEquals(1, office.getSelectedItemId());
        Spinner issuePoints = Host.view(vin, R.id.spIssuePoint);
        assertEquals(3, issuePoints.getCount());
        // Picking issue point id 12 stores it in App.
        select(issuePoints, 12);
        assertEquals(12, App.getIssuePointId());
        // A guest's phone field starts with the +7 prefix.
        assertEquals("+7", text(vin, R.id.etPhone));
        assertEquals(View.VISIBLE, Host.view(vin, R.id.llSendEmail).getVisibility());
    }

    @Test
    public void userContactsArePrefilled() {
        VinRequest vin = openAsUser();
        assertEquals("Петров", text(vin, R.id.etLastName));
        assertEquals("Иван", text(vin, R.id.etName));
        assertEquals("+79001234567", text(vin, R.id.etPhone));
        assertEquals("demo@example.com", text(vin, R.id.etEmail));
        // A logged-in user sees neither the office choice nor the e-mail option.
        assertEquals(View.GONE, Host.view(vin, R.id.llDepartment).getVisibility());
        assertEquals(View.GONE, Host.view(vin, R.id.llSendEmail).getVisibility());
    }

    @Test
    public void savedCarFillsTheCarFields() {
        VinRequest vin = openAsUser();
        Spinner cars = Host.view(vin, R.id.snCar);
        assertEquals(View.VISIBLE, cars.getVisibility());
        // Choosing the saved car at position 1 fills the year, brand, model and VIN from it.
        cars.setSelection(1);
        assertEquals("2015", Host.<Spinner>view(vin, R.id.snYear).getSelectedItem());
        assertEquals("LADA", text(vin, R.id.etBrand));
        assertEquals("GRANTA", text(vin, R.id.etModel));
        assertEquals(VIN, text(vin, R.id.etVinCode));
    }

    @Test
    public void carFieldsCountTheVinSwitchToTheFrameAndSuggestBrands() throws Exception {
        Main main = launchWithOffice(1);
        VinRequest vin = Host.start(new Intent(main, VinRequest.class));
        EditText vinCode = Host.view(vin, R.id.etVinCode);
        TextView counter = Host.view(vin, R.id.tvVinCodeCounter);
        vinCode.setText("XTA2190");
        // The counter shows the typed length against 17: 7 characters give 7 / 17, and it hides
        // once all 17 are typed.
        assertEquals("7 / 17", counter.getText().toString());
        vinCode.setText(VIN);
        assertEquals(View.GONE, counter.getVisibility());
        // Wheel position 1 hides the VIN field and shows the frame number field, carrying the
        // typed code over.
        Host.<Spinner>view(vin, R.id.snWheel).setSelection(1);
        assertEquals(View.GONE, Host.view(vin, R.id.llVinCode).getVisibility());
        assertEquals(View.VISIBLE, Host.view(vin, R.id.etFrameNumber).getVisibility());
        assertEquals(VIN, text(vin, R.id.etFrameNumber));
        ListAdapter brands = Host.<AutoCompleteTextView>view(vin, R.id.etBrand).getAdapter();
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < brands.getCount(); i++)
            names.add(brands.getItem(i));
        assertTrue(names.contains("TOYOTA"));
    }

    @Test
    public void sendShowsTheRequestNumber() {
        VinRequest vin = openAsGuest(1);
        fillForm(vin, VIN);
        Host.<Spinner>view(vin, R.id.snYear).setSelection(2);
        Host.<EditText>view(vin, R.id.etModel).setText("GRANTA");
        Host.view(vin, R.id.btSend).performClick();
        TextView number = Host.view(vin, R.id.tvVinRequestNumber);
        // Waits for the request number, which arrives from the server.
        Host.waitFor(() -> number.length() > 0);
        assertEquals("VIN-ЗАПРОС ОТПРАВЛЕН", text(vin, R.id.tvPageTitle));
        Map<String, Object> sent = lastVinRequest();
        // The number shown is the Id the server stored, and the car data is sent under Russian
        // keys.
        assertEquals(number.getText().toString(), String.valueOf(sent.get("Id")));
        Map<?, ?> car = (Map<?, ?>) sent.get("AutomobileData");
        assertEquals(VIN, car.get("VIN"));
        assertEquals("GRANTA", car.get("Модель"));
        assertEquals(Host.<Spinner>view(vin, R.id.snYear).getSelectedItem(), car.get("Год выпуска"));
        assertEquals("Колодки тормозные", sent.get("RequestedDetails"));
    }

    @Test
    public void shortVinAsksWhetherItIsAFrameNumber() {
        VinRequest vin = openAsGuest(1);
        // GX110-6012345 has 13 characters, under 17, so send first asks whether it is a frame
        // number.
        fillForm(vin, "GX110-6012345");
        Host.view(vin, R.id.btSend).performClick();
        AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Длинна VIN менее 17 символов", shadowOf(wheel).getTitle().toString());
        // Negative treats it as a VIN: the field gets the length error and nothing is sent.
        wheel.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Длина VIN-кода должна быть 17 символов", Host.<EditText>view(vin, R.id.etVinCode).getError().toString());
        assertFalse(server.targets().contains("SendVinRequest"));

        Host.view(vin, R.id.btSend).performClick();
        // Positive accepts it as a frame number, and the code is sent in the VIN slot.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> Host.<TextView>view(vin, R.id.tvVinRequestNumber).length() > 0);
        assertEquals("GX110-6012345", ((Map<?, ?>) lastVinRequest().get("AutomobileData")).get("VIN"));
    }

    @Test
    public void aShortCodeConfirmedAsAFrameIsSentWithSpinnersAsOnADevice() {
        // a device's spinner tells its listener of the wheel side on its next layout, after the
        // dialog's button has run
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            VinRequest vin = openAsGuest(1);
            fillForm(vin, "GX110-6012345");
            Host.view(vin, R.id.btSend).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.waitFor(() -> Host.<TextView>view(vin, R.id.tvVinRequestNumber).length() > 0);
            assertEquals("GX110-6012345", ((Map<?, ?>) lastVinRequest().get("AutomobileData")).get("VIN"));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void guestChangingTheOfficeWithItemsInTheCartClearsItAndGoesToMain() {
        // A guest tray with UserId 0 whose Items copy the first seeded tray's items; the copy
        // keeps the seeded list untouched when this one is cleared.
        Map<String, Object> tray = new HashMap<>();
        tray.put("TrayGUID", "guest-tray");
        tray.put("UserId", 0);
        // The trays list is read and extended while holding the server's monitor.
        synchronized (server) {
            Map<?, ?> seeded = (Map<?, ?>) trays().get(0);
            tray.put("Items", new ArrayList<>((List<?>) seeded.get("Items")));
            trays().add(tray);
        }
        // The stored TrayGUID makes the guest's cart load this tray.
        SharedPrefsHelper.Write("TrayGUID", "guest-tray");
        VinRequest vin = openAsGuest(1);
        Host.waitFor(() -> App.getShoppingCartManager().hasItems());
        // Moving to office 3 while the cart holds items raises the warning.
        select(Host.view(vin, R.id.snDepartment), 3);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Смена офиса обслуживания приведет к очистке корзины и переходу на главную страницу приложения.",
                shadowOf(warning).getMessage().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, App.getDepartmentId());
        // Confirming empties this tray on the server, sets office 3 and returns to Main.
        assertTrue(((List<?>) tray.get("Items")).isEmpty());
        assertEquals(Main.class, Host.follow(vin).getClass());
    }

    @Test
    public void clearPrivacyLinkAndClose() {
        VinRequest vin = openAsGuest(1);
        fillForm(vin, VIN);
        // Clearing empties the fields and resets the phone to +7.
        Host.view(vin, R.id.btClearContacts).performClick();
        assertEquals("", text(vin, R.id.etName));
        assertEquals("+7", text(vin, R.id.etPhone));
        assertEquals("", text(vin, R.id.etVinCode));
        assertEquals("", text(vin, R.id.etRequestedDetails));

        Spanned accept = (Spanned) Host.<TextView>view(vin, R.id.tvAcceptLink).getText();
        // Clicks the first clickable span of the consent text, which starts a view of the privacy
        // page on the app's website.
        accept.getSpans(0, accept.length(), ClickableSpan.class)[0].onClick(Host.view(vin, R.id.tvAcceptLink));
        Intent privacy = shadowOf(vin).getNextStartedActivity();
        assertEquals("http://" + App.getWebSite() + "/pdoffer", privacy.getDataString());

        fillForm(vin, VIN);
        Host.view(vin, R.id.btSend).performClick();
        // The close button shows only after a successful send.
        Host.waitFor(() -> Host.view(vin, R.id.btClose).isShown());
        Host.view(vin, R.id.btClose).performClick();
        assertEquals(Main.class, Host.follow(vin).getClass());
    }

    @Test
    public void officeNotTakingOrdersWarnsAndGoesBack() {
        // Office 1 is put into publish state 3 before launch, which brings the warning that it
        // takes no orders.
        server.setPublishState(1, 3);
        VinRequest vin = openAsGuest(1);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getMessage().toString().contains("временно не принимает заказы"));
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Main.class, Host.follow(vin).getClass());
    }

    // ---- input checks ----

    @Test
    public void eachEmptyOrWrongFieldIsMarkedAndNothingIsSent() {
        VinRequest vin = openAsGuest(1);
        Host.<EditText>view(vin, R.id.etVinCode).setText(VIN);
        // Only the VIN is filled, so each other required field gets its own error.
        Host.view(vin, R.id.btSend).performClick();
        assertEquals("Введите имя", error(vin, R.id.etName));
        assertEquals("Номер телефона введен неверно", error(vin, R.id.etPhone));
        assertEquals("Укажите марку автомобиля", error(vin, R.id.etBrand));
        assertEquals("Перечислите необходимые запчасти", error(vin, R.id.etRequestedDetails));
        assertEquals("Введите E-mail", error(vin, R.id.etEmail));

        fillForm(vin, VIN);
        // Position 0 is the office placeholder, and send refuses it with a dialog.
        Host.<Spinner>view(vin, R.id.snDepartment).setSelection(0);
        Host.view(vin, R.id.btSend).performClick();
        assertEquals("Выберите офис обслуживания", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        select(Host.view(vin, R.id.snDepartment), 1);
        // With consent unchecked, send refuses again.
        Host.<CheckBox>view(vin, R.id.cbAccept).setChecked(false);
        Host.view(vin, R.id.btSend).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Для оформления запроса, Вы должны согласиться"));
        // Idles so any send would have run before checking that none reached the server.
        idle();
        assertFalse(server.targets().contains("SendVinRequest"));
    }

    @Test
    public void frameNumberPathMakesTheSameChecks() {
        VinRequest vin = openAsGuest(1);
        // An empty VIN is also shorter than 17, so the frame question comes; accepting it checks
        // the frame field, which is empty, and the name, which is cleared.
        fillForm(vin, "");
        Host.<EditText>view(vin, R.id.etName).setText("");
        Host.view(vin, R.id.btSend).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Введите имя", error(vin, R.id.etName));
        assertEquals("Введите Frame №", error(vin, R.id.etFrameNumber));
        assertFalse(server.targets().contains("SendVinRequest"));
    }

    // ---- helpers ----

    private VinRequest openAsGuest(int departmentId) {
        Main main = launchWithOffice(departmentId);
        VinRequest vin = Host.start(new Intent(main, VinRequest.class));
        // The department spinner is waited for only when the office is active; an inactive office
        // leads to the warning instead, as officeNotTakingOrdersWarnsAndGoesBack needs.
        if (App.isDepartmentActive())
            Host.waitFor(() -> Host.<Spinner>view(vin, R.id.snDepartment).getCount() > 1);
        return vin;
    }

    /** Logs in and opens the VIN request from the private office, as its first item does. */
    private VinRequest openAsUser() {
        PrivateOffice office = logIn();
        ListView items = Host.view(office, android.R.id.list);
        // Waits for the office's item list, then clicks its first item without a view.
        Host.waitFor(() -> items.getAdapter() != null && items.getCount() > 0);
        items.performItemClick(null, 0, items.getItemIdAtPosition(0));
        VinRequest vin = Host.follow(office);
        // The form is ready once the car spinner has its adapter and the name has been prefilled.
        Host.waitFor(() -> Host.<Spinner>view(vin, R.id.snCar).getAdapter() != null && text(vin, R.id.etName).length() > 0);
        return vin;
    }

    /**
     * Valid values for each required field, with consent checked; only the VIN varies between
     * tests.
     */
    private static void fillForm(VinRequest vin, String vinCode) {
        Host.<EditText>view(vin, R.id.etName).setText("Пётр");
        Host.<EditText>view(vin, R.id.etPhone).setText("+79281234567");
        Host.<EditText>view(vin, R.id.etEmail).setText("petr@example.com");
        Host.<EditText>view(vin, R.id.etVinCode).setText(vinCode);
        Host.<EditText>view(vin, R.id.etBrand).setText("LADA");
        Host.<EditText>view(vin, R.id.etRequestedDetails).setText("Колодки тормозные");
        Host.<CheckBox>view(vin, R.id.cbAccept).setChecked(true);
    }

    private static void select(Spinner spinner, long id) {
        // Selects each position whose item id matches, so with duplicate ids the last one wins and
        // with no match the selection stays; idle then runs what the selection queued on the main
        // looper.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemIdAtPosition(i) == id)
                spinner.setSelection(i);
        idle();
    }

    private static String rowText(SpinnerAdapter adapter, int position) {
        // Builds the adapter's row with no parent and reads its standard text view.
        return ((TextView) adapter.getView(position, null, null).findViewById(android.R.id.text1)).getText().toString();
    }

    private static String text(VinRequest vin, int id) {
        return Host.<TextView>view(vin, id).getText().toString();
    }

    private static String error(VinRequest vin, int id) {
        CharSequence error = Host.<EditText>view(vin, id).getError();
        // Returns null when the field has no error, so a check against a message fails instead of
        // throwing.
        return error == null ? null : error.toString();
    }

    @SuppressWarnings("unchecked")
    private List<Object> trays() {
        // The server's live trays list, so anything added here is seen by the server.
        return (List<Object>) server.data().get("trays");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lastVinRequest() {
        // Takes the last recorded request while holding the server's monitor; with none recorded,
        // get(-1) throws.
        synchronized (server) {
            List<Map<String, Object>> all = (List<Map<String, Object>>) server.data().get("vinRequests");
            return all.get(all.size() - 1);
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as work posted by dialog buttons.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

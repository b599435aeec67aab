/*
 * Drives the Registration screen under Robolectric, starting from Login's register button, and
 * checks the stored user record, the dialogs shown and the errors on each field. Tests that submit
 * call open, fill and register in that order. open waits until the department spinner is loaded,
 * fill sets every field and the privacy box, and register clicks and returns the next new dialog.
 * The validation tests click the button directly, read EditText errors at once, and expect certain
 * names to be absent from server.targets(). The last test changes the office while the cart has
 * items and follows the screen that is started again.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.alrevik.client.App;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;

public class RegistrationTest extends AccountTest {

    /**
     * Starts Login for office 1, taps its register button and follows to the Registration it
     * opens. It waits until the department spinner's adapter has at least one item, so later picks
     * and submits never act on an empty spinner.
     */
    private static Registration open() {
        Login login = Host.start(new Intent(launchWithOffice(1), Login.class));
        Host.view(login, R.id.btRegister).performClick();
        Registration screen = Host.follow(login);
        Host.waitFor(() -> Host.<Spinner>view(screen, R.id.snDepartment).getAdapter().getCount() > 0);
        return screen;
    }

    private static void set(Registration screen, int id, String text) {
        Host.<EditText>view(screen, id).setText(text);
    }

    /**
     * Returns the error text set on the EditText, or null when none is set, so assertEquals can
     * compare it directly with an expected string or with no error.
     */
    private static String error(Registration screen, int id) {
        CharSequence e = Host.<EditText>view(screen, id).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Gives every field a valid value, repeats the password exactly and ticks the privacy consent.
     * Only login and email vary, which is what the duplicate checks need. Calling it again
     * overwrites the earlier values on the same screen.
     */
    private static void fill(Registration screen, String login, String email) {
        set(screen, R.id.etLastName, "Сидоров");
        set(screen, R.id.etName, "Пётр");
        set(screen, R.id.etMiddleName, "Ильич");
        set(screen, R.id.etEmail, email);
        set(screen, R.id.etPhone, "+79005554433");
        set(screen, R.id.etLogin, login);
        set(screen, R.id.etPassword, "secret7");
        set(screen, R.id.etPasswordConfirm, "secret7");
        Host.<CheckBox>view(screen, R.id.cbAcceptPrivacy).setChecked(true);
    }

    /** Clicks Register and waits for the dialog it ends with. */
    private static AlertDialog register(Registration screen) {
        // Keeps the dialog that was latest before the click, so the wait ends only when a newer
        // one appears. This matters when register is called several times on one screen, because
        // the earlier dialog is still the latest and a null check would pass at once.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Host.view(screen, R.id.btRegister).performClick();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void registeringWithTheWholeFormLogsTheNewUserIn() {
        Registration screen = open();
        fill(screen, "petr", "petr@example.com");
        // Email notices are switched on and SMS off, so the two stored flags differ and a swapped
        // mapping would fail the checks below.
        Host.<CheckBox>view(screen, R.id.cbSendEmail).setChecked(true);
        Host.<CheckBox>view(screen, R.id.cbSendSms).setChecked(false);
        // pick is given 12 on the issue point spinner, and the stored IssuePointId is then
        // expected to be 12.
        pick(Host.view(screen, R.id.spIssuePoint), 12);

        AlertDialog done = register(screen);
        assertEquals("Вы успешно зарегистрировались. Нажмите Войти, после чего произойдет вход в Ваш личный кабинет.",
                message(done));
        // The record is read by login. DepartmentId 1 comes from the office 1 launch in open.
        Map<String, Object> user = server.user("petr");
        assertEquals("petr@example.com", user.get("Email"));
        assertEquals("secret7", user.get("Password"));
        assertEquals("Сидоров Пётр Ильич", user.get("LastName") + " " + user.get("FirstName") + " " + user.get("MiddleName"));
        assertEquals("+79005554433", user.get("Phone1"));
        assertEquals(true, user.get("EmailNotify"));
        assertEquals(false, user.get("SmsNotify"));
        // Numbers are compared through Number.longValue, so the check holds whether the map holds
        // an Integer or a Long.
        assertEquals(1L, ((Number) user.get("DepartmentId")).longValue());
        assertEquals(12L, ((Number) user.get("IssuePointId")).longValue());

        // Confirming the success dialog must lead to PrivateOffice, with the logged user's login
        // and id equal to those in the stored record.
        click(done, DialogInterface.BUTTON_POSITIVE);
        assertEquals(PrivateOffice.class, Host.follow(screen).getClass());
        assertEquals("petr", App.getLoggedUser().getLogin());
        assertEquals(((Number) user.get("UserId")).longValue(), App.getLoggedUser().getId());
    }

    @Test
    public void anExistingEmailOrLoginIsReported() {
        Registration screen = open();
        // Three submits on one screen: taken login, taken email, then both. Each time fill
        // overwrites the fields and register waits for a newer dialog.
        fill(screen, "demo", "petr@example.com");
        assertEquals("Пользователь с таким логином существует", message(register(screen)));
        fill(screen, "petr", "demo@example.com");
        assertEquals("Пользователь с таким email-адресом существует", message(register(screen)));
        fill(screen, "demo", "demo@example.com");
        assertEquals("Пользователь с таким логином и email-адресом существует", message(register(screen)));
        // None of the three duplicate submits may appear as RegisterNewUser in server.targets().
        assertFalse(server.targets().contains("RegisterNewUser"));
    }

    @Test
    public void emptyFieldsAreMarked() {
        Registration screen = open();
        // Clicks on the untouched form. The errors are read right after performClick with no wait,
        // so validation must finish inside the click.
        Host.view(screen, R.id.btRegister).performClick();
        assertEquals("Введите адрес электронной почты", error(screen, R.id.etEmail));
        assertEquals("Введите номер телефона", error(screen, R.id.etPhone));
        assertEquals("Введите логин", error(screen, R.id.etLogin));
        assertEquals("Введите имя", error(screen, R.id.etName));
        assertEquals("Введите пароль", error(screen, R.id.etPassword));
        assertEquals("Введите пароль", error(screen, R.id.etPasswordConfirm));
        // Empty fields must stop the flow before any CheckUserByLogin entry reaches
        // server.targets().
        assertFalse(server.targets().contains("CheckUserByLogin"));
    }

    @Test
    public void wrongEmailPhoneOrRepeatedPasswordIsMarked() {
        Registration screen = open();
        // An email with no domain suffix, a short phone number and a different repeat password are
        // each expected to mark their own field.
        fill(screen, "petr", "petr@example");
        set(screen, R.id.etPhone, "+7900555");
        set(screen, R.id.etPasswordConfirm, "secret8");
        Host.view(screen, R.id.btRegister).performClick();
        assertEquals("Введите правильный адрес электронной почты", error(screen, R.id.etEmail));
        assertEquals("Номер телефона введен неверно", error(screen, R.id.etPhone));
        assertEquals("Пароли не совпадают", error(screen, R.id.etPasswordConfirm));
        assertFalse(server.targets().contains("CheckUserByLogin"));
    }

    @Test
    public void withoutThePrivacyConsentNothingIsSent() {
        Registration screen = open();
        fill(screen, "petr", "petr@example.com");
        Host.<CheckBox>view(screen, R.id.cbAcceptPrivacy).setChecked(false);
        // Missing consent is reported in a dialog that is read straight after the click, and no
        // login check may follow.
        Host.view(screen, R.id.btRegister).performClick();
        assertEquals("Для продолжения регистрации Вы должны: согласиться с условиями конфиденциальности",
                message(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(server.targets().contains("CheckUserByLogin"));
    }

    @Test
    public void changingTheOfficeWithItemsInTheCartClearsItAndRestarts() {
        Registration screen = open();
        // Puts items in the cart first, so that changing the office must warn before it goes
        // ahead.
        fillCart();
        // Picking department 3 brings up the warning. Only after BUTTON_POSITIVE are the new
        // department id 3 and the empty cart checked.
        pick(Host.view(screen, R.id.snDepartment), 3);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Смена офиса обслуживания приведет к очистке корзины.", message(warning));
        click(warning, DialogInterface.BUTTON_POSITIVE);

        assertEquals(3, App.getDepartmentId());
        assertFalse(App.getShoppingCartManager().hasItems());
        // Follows the Registration started again and waits until its spinner selects id 3, the
        // department now held in App.
        Registration again = Host.follow(screen);
        Host.waitFor(() -> Host.<Spinner>view(again, R.id.snDepartment).getSelectedItemId() == 3);
        assertTrue(again.getClass() == Registration.class);
    }
}

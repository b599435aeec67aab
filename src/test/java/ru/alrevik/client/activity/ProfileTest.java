/*
 * Tests the profile settings screen, reached by logging in and tapping the private office's
 * "НАСТРОЙКИ" row. Helpers write and read fields that may be a plain EditText or a TextInputLayout
 * wrapping one. dialogAfter waits for the next non-progress dialog after an action. After each
 * save or deletion the tests compare the screen with the server's record for the user "demo". They
 * cover field checks that stop the save, the server's refusals, and account deletion with a
 * password dialog and a confirmation warning.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.alrevik.client.App;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.privateoffice.PrivateOfficeItem;

public class ProfileTest extends AccountTest {

    /** Logs in and opens the settings from the private office, waiting for the server's data. */
    private static Profile open() {
        PrivateOffice office = logIn();
        ListView list = Host.view(office, android.R.id.list);
        // The loop clicks every row named "НАСТРОЙКИ", with no break, so the name is taken to
        // appear once.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((PrivateOfficeItem) list.getAdapter().getItem(i)).getName().equals("НАСТРОЙКИ"))
                list.performItemClick(null, i, i);
        Profile profile = Host.follow(office);
        // A filled e-mail field shows the server's profile data has reached the screen.
        Host.waitFor(() -> text(profile, R.id.etEmail).length() > 0);
        return profile;
    }

    private static String text(Profile profile, int id) {
        return Host.<EditText>view(profile, id).getText().toString();
    }

    private static void set(Profile profile, int id, String value) {
        // Some ids name a TextInputLayout, and then its inner EditText gets the text.
        View view = Host.view(profile, id);
        (view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view).setText(value);
    }

    private static String error(Profile profile, int id) {
        View view = Host.view(profile, id);
        // For a TextInputLayout the error is read from the layout itself, not from its EditText.
        CharSequence e = view instanceof TextInputLayout ? ((TextInputLayout) view).getError() : ((EditText) view).getError();
        return e == null ? null : e.toString();
    }

    /** Waits for the next dialog (not a progress one) after the action and returns it. */
    private static AlertDialog dialogAfter(Runnable action) {
        // Kept to compare by identity, so the wait ends only when a dialog newer than this one is
        // showing.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static DialogFragment passwordDialog(Profile profile) {
        Host.view(profile, R.id.btDeleteRegistration).performClick();
        Host.waitFor(() -> true);
        // The password dialog is found by its fragment tag "dialog_password", and is null when no
        // fragment has that tag.
        return (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("dialog_password");
    }

    @Test
    public void editingTheProfileSavesItAndTheNewPasswordKeepsWorking() {
        Profile profile = open();
        assertEquals("Иван", text(profile, R.id.etName));
        assertEquals("+79001234567", text(profile, R.id.etPhone));
        assertEquals("г. Ростов-на-Дону, ул. Пушкинская, 10, кв. 5", text(profile, R.id.etAdress));
        // The SMS box starts checked, so unchecking it below must change SmsNotify on the server
        // to false.
        assertTrue(Host.<CheckBox>view(profile, R.id.cbSMS).isChecked());

        set(profile, R.id.etName, "Иоанн");
        set(profile, R.id.etPhone2, "+79007654321");
        Host.<CheckBox>view(profile, R.id.cbSMS).setChecked(false);
        set(profile, R.id.etOldPassword, "demo123");
        set(profile, R.id.etPassword, "newpass1");
        set(profile, R.id.etPasswordConfirm, "newpass1");
        // The old password demo123 is given, so the new password is accepted along with the other
        // changes.
        AlertDialog saved = dialogAfter(() -> Host.view(profile, R.id.btSave).performClick());
        assertEquals("Личные данные сохранены", message(saved));
        Map<String, Object> user = server.user("demo");
        assertEquals("Иоанн", user.get("FirstName"));
        assertEquals("+79007654321", user.get("Phone2"));
        assertEquals(false, user.get("SmsNotify"));
        assertEquals("newpass1", user.get("Password"));

        // Confirming the saved dialog goes back to the private office.
        click(saved, DialogInterface.BUTTON_POSITIVE);
        PrivateOffice office = Host.follow(profile);
        ListView list = Host.view(office, android.R.id.list);
        list.performItemClick(null, 1, 1); // МОИ ЗАКАЗЫ, asked with the stored password
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(office).getNextStartedActivity()) != null);
        // OrderList opening shows the request made with the new stored password was accepted.
        assertEquals(OrderList.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void wrongFieldsAreMarkedAndNotSent() {
        // Four fields are made wrong at once: an empty e-mail, short phones and a wrong old
        // password. The new and confirm fields are also marked, as they are left empty.
        Profile profile = open();
        set(profile, R.id.etEmail, "");
        set(profile, R.id.etPhone, "+7900");
        set(profile, R.id.etPhone2, "+7911");
        set(profile, R.id.etOldPassword, "wrong");
        Host.view(profile, R.id.btSave).performClick();
        assertEquals("Введите адрес электронной почты", error(profile, R.id.etEmail));
        assertEquals("Номер телефона введен неверно", error(profile, R.id.etPhone));
        assertEquals("Номер телефона введен неверно", error(profile, R.id.etPhone2));
        assertEquals("Введен неправильный пароль", error(profile, R.id.etOldPassword));
        assertEquals("Введите новый пароль", error(profile, R.id.etPassword));
        assertEquals("Подтвердите новый пароль", error(profile, R.id.etPasswordConfirm));

        set(profile, R.id.etEmail, "demo@");
        set(profile, R.id.etOldPassword, "demo123");
        set(profile, R.id.etPassword, "newpass1");
        set(profile, R.id.etPasswordConfirm, "newpass2");
        Host.view(profile, R.id.btSave).performClick();
        assertEquals("Введите правильный адрес электронной почты", error(profile, R.id.etEmail));
        // With the right old password its error is cleared, while the confirm field shows the
        // mismatch.
        assertNull(error(profile, R.id.etOldPassword));
        assertEquals("Пароли не совпадают", error(profile, R.id.etPasswordConfirm));
        // Neither attempt sent UpdateUser, so both were stopped on the screen.
        assertFalse(server.targets().contains("UpdateUser"));
    }

    @Test
    public void aNewPasswordWithoutTheOldOneIsNotSent() {
        Profile profile = open();
        set(profile, R.id.etPassword, "newpass1");
        // A new password alone still saves the profile, but the stored password stays demo123.
        AlertDialog saved = dialogAfter(() -> Host.view(profile, R.id.btSave).performClick());
        assertEquals("Личные данные сохранены", message(saved));
        assertEquals("demo123", server.user("demo").get("Password"));
    }

    @Test
    public void aRefusedSaveShowsTheServersError() {
        Profile profile = open();
        set(profile, R.id.etName, "");
        AlertDialog refused = dialogAfter(() -> Host.view(profile, R.id.btSave).performClick());
        // An empty name is not stopped on the screen. The server's reason follows the general
        // message after a newline, and the stored name stays unchanged.
        assertEquals("Во время обновления возникли ошибки.\nНе указано имя", message(refused));
        assertEquals("Иван", server.user("demo").get("FirstName"));
    }

    @Test
    public void deletingTheAccountAsksThePasswordAndWarnsThenLogsOut() {
        Profile profile = open();
        DialogFragment password = passwordDialog(profile);
        // Pressing delete with the password field empty gives the "Пароль обязателен" message.
        AlertDialog required = dialogAfter(() -> password.getDialog().findViewById(R.id.btDelete).performClick());
        assertEquals("Пароль обязателен для заполнения.", message(required));

        ((EditText) password.getDialog().findViewById(R.id.etPassword)).setText("demo123");
        // With a password filled in, the irreversible-deletion warning comes before anything is
        // deleted.
        AlertDialog warning = dialogAfter(() -> password.getDialog().findViewById(R.id.btDelete).performClick());
        assertEquals("Удаление личного кабинета носит необратимый характер, все Ваши данные будут удалены.", message(warning));
        // Confirming the warning deletes the account. The server no longer has "demo", the app has
        // no logged user, and Main is started.
        AlertDialog done = dialogAfter(() -> click(warning, DialogInterface.BUTTON_POSITIVE));
        assertEquals("Учетная запись успешно удалена.", message(done));
        assertNull(server.user("demo"));
        assertNull(App.getLoggedUser());
        assertEquals(Main.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordKeepsTheAccount() {
        Profile profile = open();
        DialogFragment password = passwordDialog(profile);
        ((EditText) password.getDialog().findViewById(R.id.etPassword)).setText("wrong");
        // A wrong password still reaches the warning dialog; the refusal comes only after
        // confirming.
        AlertDialog warning = dialogAfter(() -> password.getDialog().findViewById(R.id.btDelete).performClick());
        AlertDialog failed = dialogAfter(() -> click(warning, DialogInterface.BUTTON_POSITIVE));
        // The server's reason follows the general failure message after a newline, and both the
        // account and the login are kept.
        assertEquals("При удалении учетной записи произошла ошибка.\nПользователь не найден или неверный пароль", message(failed));
        assertNotNull(server.user("demo"));
        assertNotNull(App.getLoggedUser());
    }
}

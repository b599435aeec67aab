/*
 * Exercises the login screen against the test server. openLogin starts Login over a Main launched
 * with a chosen office and waits until the office spinner shows it. Tests then type into the
 * fields and tap the buttons. They check field errors, dialogs, App's logged user and department,
 * the cart, stored preferences, and the requests the server recorded. Invalid input must never
 * reach TryLogin. The recovery-link test instead reaches Login on a fresh install with no office
 * loaded.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.alrevik.client.App;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;
import ru.alrevik.client.helper.SharedPrefsHelper;

public class LoginTest extends AccountTest {

    private static Login openLogin(int departmentId) {
        Main main = launchWithOffice(departmentId);
        Login login = Host.start(new Intent(main, Login.class));
        // The spinner's item ids are office ids, so the wait ends once the loaded list selects the
        // launched office.
        Host.waitFor(() -> Host.<Spinner>view(login, R.id.snDepartment).getSelectedItemId() == departmentId);
        return login;
    }

    private static void type(Login login, String name, String password) {
        Host.<EditText>view(login, R.id.etLogin).setText(name);
        Host.<EditText>view(login, R.id.etPassword).setText(password);
    }

    private static String error(Login login, int layoutId) {
        CharSequence e = Host.<TextInputLayout>view(login, layoutId).getError();
        // Returns null when the layout shows no error, so assertNull checks that an earlier error
        // was cleared.
        return e == null ? null : e.toString();
    }

    @Test
    public void choosingAnotherOfficeWithItemsInTheCartAsksThenClearsTheCart() {
        Login login = openLogin(1);
        fillCart();
        Spinner offices = Host.view(login, R.id.snDepartment);

        // With items in the cart, picking office 3 shows a warning. The negative button keeps the
        // spinner, the department and the cart. The positive button switches to 3, empties the
        // cart and starts Login again.
        pick(offices, 3);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Смена офиса обслуживания приведет к очистке корзины.", message(warning));
        click(warning, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, offices.getSelectedItemId());
        assertEquals(1, App.getDepartmentId());
        assertTrue(App.getShoppingCartManager().hasItems());

        pick(offices, 3);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, App.getDepartmentId());
        assertFalse(App.getShoppingCartManager().hasItems());
        assertEquals(Login.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingAnotherOfficeWithAnEmptyCartStoresIt() {
        Login login = openLogin(1);
        // With an empty cart no dialog appears: the latest dialog is still the same object
        // afterwards.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        pick(Host.view(login, R.id.snDepartment), 3);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, App.getDepartmentId());
    }

    @Test
    public void logInSavingThePasswordKeepsTheUserAndOpensThePrivateOffice() {
        Login login = openLogin(1);
        SharedPrefsHelper.Write("TrayGUID", "guest-cart");
        type(login, "demo", "demo123");
        // With the box checked, the stored loggedUser JSON holds the password as a quoted string.
        Host.<CheckBox>view(login, R.id.cbSavePassword).setChecked(true);
        Host.view(login, R.id.btLogin).performClick();
        PrivateOffice office = Host.follow(login);

        assertEquals(PrivateOffice.class, office.getClass());
        assertEquals(1, App.getLoggedUser().getId());
        assertEquals(1, App.getLoggedUser().getDepartment().getId());
        assertTrue(SharedPrefsHelper.Read("loggedUser").contains("\"demo123\""));
        // the password goes in the request body, not in the URL that servers and proxies log
        for (String line : server.requestLines()) assertFalse(line, line.contains("demo123"));
        // the guest's cart id goes: the user's cart, loaded after the login, brings its own
        Host.waitFor(() -> SharedPrefsHelper.Read("TrayGUID").equals("7d5c1c2e-4b1a-4d55-9f0e-1a2b3c4d5e6f"));
    }

    @Test
    public void logInWithoutSavingKeepsTheUserOnlyInMemory() {
        logIn();
        assertEquals("demo", App.getLoggedUser().getLogin());
        // Without saving, the stored loggedUser reads as an empty string, and the user exists only
        // in App.
        assertEquals("", SharedPrefsHelper.Read("loggedUser"));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorUnderThePassword() {
        Login login = openLogin(1);
        type(login, "demo", "wrong");
        Host.view(login, R.id.btLogin).performClick();
        // The server's error appears under the password asynchronously. The password field is then
        // emptied, no user is set and no screen starts.
        Host.waitFor(() -> error(login, R.id.ltPassword) != null);

        assertEquals("Неверный логин или пароль", error(login, R.id.ltPassword));
        assertEquals("", Host.<EditText>view(login, R.id.etPassword).getText().toString());
        assertNull(App.getLoggedUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyLoginOrPasswordIsNotSent() {
        Login login = openLogin(1);
        // A login of only a space counts as empty. Once the login is filled, its error clears
        // while the password error appears, and neither tap sends TryLogin.
        type(login, " ", "demo123");
        Host.view(login, R.id.btLogin).performClick();
        assertEquals("Введите логин", error(login, R.id.ltLogin));

        type(login, "demo", "");
        Host.view(login, R.id.btLogin).performClick();
        assertNull(error(login, R.id.ltLogin));
        assertEquals("Введите пароль", error(login, R.id.ltPassword));
        assertFalse(server.targets().contains("TryLogin"));
    }

    @Test
    public void withoutAnyOfficeLoginAsksForOne() {
        // the mailed recovery link opened on a fresh install, before any office was loaded
        server.user("demo").put("RecoveryToken", "t1");
        // Sets token t1 for user demo on the server, then opens the recovery link in
        // RememberPassword. Entering the new password twice and confirming the dialog leads to
        // Login, which has no office to offer.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/pwdrecovery/change/1/t1/demo"));
        link.setClassName(App.getContext(), RememberPassword.class.getName());
        RememberPassword recovery = Host.start(link);
        Host.<EditText>view(recovery, R.id.etNewPwd).setText("fresh1");
        Host.<EditText>view(recovery, R.id.etNewPwdCheck).setText("fresh1");
        Host.view(recovery, R.id.btEndRemember).performClick();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Login login = Host.follow(recovery);

        type(login, "demo", "fresh1");
        Host.view(login, R.id.btLogin).performClick();
        // Without an office, the login tap raises a dialog asking for one and sends nothing.
        assertEquals("Необходимо выбрать офис обслуживания из выпадающего списка",
                message(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(server.targets().contains("TryLogin"));
    }

    @Test
    public void linksOpenRegistrationAndPasswordRecovery() {
        Login login = openLogin(1);
        Host.view(login, R.id.btRegister).performClick();
        assertEquals(Registration.class, Host.follow(login).getClass());

        // A fresh openLogin gives the second link its own Login screen after the first one has
        // moved to Registration.
        login = openLogin(1);
        Host.view(login, R.id.tvRememberPassword).performClick();
        assertEquals(RememberPassword.class, Host.follow(login).getClass());
    }
}

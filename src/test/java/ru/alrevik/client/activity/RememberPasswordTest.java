/*
 * Walks the password recovery screen through its three steps: the email request reached from
 * Login, the mailed link opened as a browsable VIEW intent, and the new password entry. It then
 * logs in with the new password. Field checks are read from TextInputLayout errors and server-side
 * refusals from tvError. Which step is on screen is judged by the visibility of rmPassFirstStep,
 * rmPassSecondStep and rmPassThirdStep. The new password tests start from openMailedLink, because
 * only the screen reached by the link shows the third step.
 */
package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.alrevik.client.App;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;

public class RememberPasswordTest extends AccountTest {

    private static String text(RememberPassword screen, int id) {
        return Host.<TextView>view(screen, id).getText().toString();
    }

    /**
     * Reads the error set on the TextInputLayout with the given id, not on the inner EditText;
     * returns null when none is set.
     */
    private static String error(RememberPassword screen, int layoutId) {
        CharSequence e = Host.<TextInputLayout>view(screen, layoutId).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Starts Login for office 1, taps the remember-password text and follows to the
     * RememberPassword it opens.
     */
    private RememberPassword fromLogin() {
        Login login = Host.start(new Intent(launchWithOffice(1), Login.class));
        Host.view(login, R.id.tvRememberPassword).performClick();
        return Host.follow(login);
    }

    /** Asks for the mail of the account and opens its link as the mail's reader does. */
    private RememberPassword openMailedLink() {
        RememberPassword screen = fromLogin();
        Host.<EditText>view(screen, R.id.etResetEmail).setText("demo@example.com");
        Host.view(screen, R.id.btStartRemember).performClick();
        // Waits until server holds a mail to the address, since the mail arrives after the click
        // returns; the link is then read from that mail.
        Host.waitFor(() -> server.lastMailTo("demo@example.com") != null);
        // Builds the VIEW intent a mail reader would send and resolves it through the package
        // manager. If no activity accepts the browsable link, resolveActivity yields null and the
        // test ends with an exception.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.lastMailTo("demo@example.com").link()));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        link.setComponent(App.getContext().getPackageManager().resolveActivity(link, 0).getComponentInfo().getComponentName());
        return Host.start(link);
    }

    private static void enter(RememberPassword screen, String password, String repeat) {
        Host.<EditText>view(screen, R.id.etNewPwd).setText(password);
        Host.<EditText>view(screen, R.id.etNewPwdCheck).setText(repeat);
        Host.view(screen, R.id.btEndRemember).performClick();
    }

    @Test
    public void theEmailStepMailsTheLinkAndShowsTheNotice() {
        RememberPassword screen = fromLogin();
        Host.<EditText>view(screen, R.id.etResetEmail).setText("demo@example.com");
        Host.view(screen, R.id.btStartRemember).performClick();
        // The second step shows only after the request completes. The first step is then expected
        // to be GONE and exactly one mail sent.
        Host.waitFor(() -> Host.view(screen, R.id.rmPassSecondStep).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, Host.view(screen, R.id.rmPassFirstStep).getVisibility());
        assertEquals(1, server.mails().size());
    }

    @Test
    public void theEmailStepShowsItsCheckAndTheServersError() {
        RememberPassword screen = fromLogin();
        // An empty address is rejected on the field, checked at once after the click with no wait.
        Host.view(screen, R.id.btStartRemember).performClick();
        assertEquals("Необходимо ввести E-mail", error(screen, R.id.tlResetEmail));

        Host.<EditText>view(screen, R.id.etResetEmail).setText("nobody@example.com");
        Host.view(screen, R.id.btStartRemember).performClick();
        Host.waitFor(() -> !text(screen, R.id.tvError).isEmpty());
        assertEquals("Пользователь с таким E-mail не найден", text(screen, R.id.tvError));
        // The server's refusal goes to tvError, and the field error from the first click is
        // expected to be cleared. The first step stays visible.
        assertNull(error(screen, R.id.tlResetEmail));
        assertEquals(View.VISIBLE, Host.view(screen, R.id.rmPassFirstStep).getVisibility());
    }

    @Test
    public void theMailedLinkSetsTheNewPasswordThatThenLogsIn() {
        RememberPassword screen = openMailedLink();
        // The link opens straight on the third step, with the account's login already in
        // etUserName.
        assertEquals(View.VISIBLE, Host.view(screen, R.id.rmPassThirdStep).getVisibility());
        assertEquals("demo", text(screen, R.id.etUserName));

        enter(screen, "fresh1", "fresh1");
        // Waits until the latest dialog both exists and is showing before its message is read.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Пароль успешно изменён. Теперь Вы можете войти в личный кабинет, используя новый пароль.",
                message(done));
        assertEquals("fresh1", server.user("demo").get("Password"));
        click(done, DialogInterface.BUTTON_POSITIVE);

        // Confirming leads to Login, where the new password must log in to PrivateOffice.
        Login login = Host.follow(screen);
        Host.<EditText>view(login, R.id.etLogin).setText("demo");
        Host.<EditText>view(login, R.id.etPassword).setText("fresh1");
        Host.view(login, R.id.btLogin).performClick();
        assertEquals(PrivateOffice.class, Host.follow(login).getClass());
    }

    @Test
    public void theNewPasswordStepChecksBothEntries() {
        RememberPassword screen = openMailedLink();
        // Checks one rule at a time: an empty new password, then a missing repeat, then differing
        // entries, which mark both layouts.
        enter(screen, "", "");
        assertEquals("Необходимо ввести новый пароль", error(screen, R.id.tlNewPwd));
        enter(screen, "fresh1", "");
        assertEquals("Повторите пароль", error(screen, R.id.tlNewPwdCheck));
        enter(screen, "fresh1", "fresh2");
        assertEquals("Пароли должны совпадать", error(screen, R.id.tlNewPwd));
        assertEquals("Пароли должны совпадать", error(screen, R.id.tlNewPwdCheck));
        // None of the rejected entries may reach PwdRecoveryChangePwd.
        assertFalse(server.targets().contains("PwdRecoveryChangePwd"));
    }

    @Test
    public void aUsedLinkShowsTheServersError() {
        RememberPassword screen = openMailedLink();
        // RecoveryToken is removed from the stored user after the link has opened, so the change
        // is refused and the stored password is expected to stay demo123.
        server.user("demo").remove("RecoveryToken");
        enter(screen, "fresh1", "fresh1");
        Host.waitFor(() -> !text(screen, R.id.tvError).isEmpty());
        assertEquals("Ссылка для смены пароля недействительна или уже использована", text(screen, R.id.tvError));
        assertEquals("demo123", server.user("demo").get("Password"));
    }
}

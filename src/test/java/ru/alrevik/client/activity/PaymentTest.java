package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;

/** The delivery and payment rules of the office (menu "Оплата и доставка"). */
public class PaymentTest extends AppTest {

    /** The office's rules, from the service, in the screen's texts. */
    @Test
    public void showsTheDeliveryAndPaymentRulesOfTheOffice() {
        // Office 3 is launched so that its rules, not office 1's, fill the screen.
        Payment payment = openPayment(3);
        TextView header = Host.view(payment, R.id.tvPaymentHeader);
        // The texts come from a service request, so the header stays empty until the answer
        // arrives.
        Host.waitFor(() -> header.getText().length() > 0);
        assertTrue(header.getText().toString().startsWith("Предоплата заказа: 100%. Оплата картой: 100% суммы."));
        assertTrue(header.getText().toString().contains("через интернет"));
        assertTrue(Host.<TextView>view(payment, R.id.tvCityDescription).getText().toString().contains("от 5000 руб."));
    }

    /** When the rules cannot be had, the error dialog leads back to Main. */
    @Test
    public void failedRequestShowsTheErrorAndGoesBack() {
        Main main = launchWithOffice(1);
        // The server is stopped after Main has started but before Payment opens, so only Payment's
        // own request fails.
        server.stop();
        Payment payment = fromMenu(main);
        // Main's office picker from the start may still be up behind it
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Произошла ошибка".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the error dialog's button must finish Payment and bring Main to the front.
        assertEquals(Main.class, Host.follow(payment).getClass());
    }

    private static Payment openPayment(int departmentId) {
        return fromMenu(launchWithOffice(departmentId));
    }

    /** Chooses "Оплата и доставка" in the toolbar menu of a screen. */
    private static Payment fromMenu(Activity from) {
        Toolbar toolbar = from.findViewById(R.id.appToolbar);
        // The toolbar menu may be filled after the screen starts, so the item is waited for before
        // it is chosen.
        Host.waitFor(() -> toolbar.getMenu().findItem(R.id.actionPayment) != null);
        toolbar.getMenu().performIdentifierAction(R.id.actionPayment, 0);
        return Host.follow(from);
    }
}

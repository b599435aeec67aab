package ru.alrevik.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import ru.alrevik.client.App;
import ru.alrevik.client.AppTest;
import ru.alrevik.client.Host;
import ru.alrevik.client.R;
import ru.alrevik.client.ws.WebServiceManager;

/** Paying an order in the app's WebView (WebPayment) and the result screen (WebPayResult). */
public class WebPaymentTest extends AppTest {

    /** The pay link opens in the WebView; the bank's success page leads to the success result. */
    @Test
    public void successPageShowsTheSuccessResult() {
        // A logged-in user is needed here, since the back button on the failure screen leads to
        // the office.
        Activity office = logIn();
        WebPayment pay = openPayLink(office);
        WebPayResult result = bankGoesTo(pay, "emoneypayment_success.php");
        assertEquals(App.getContext().getString(R.string.webpay_success), text(result));
        assertEquals(View.VISIBLE, Host.view(result, R.id.ivSuccess).getVisibility());
        assertEquals(View.GONE, Host.view(result, R.id.ivFail).getVisibility());
    }

    /** The failure page leads to the failure result; its button takes a user to the office. */
    @Test
    public void failurePageShowsTheFailureAndLeadsBackToTheOffice() {
        WebPayment pay = openPayLink(logIn());
        WebPayResult result = bankGoesTo(pay, "emoneypayment_fail.php");
        assertEquals(App.getContext().getString(R.string.webpay_fail), text(result));
        assertEquals(View.VISIBLE, Host.view(result, R.id.ivFail).getVisibility());
        Host.view(result, R.id.tvBackButton).performClick();
        // On a logged-in user's failure screen, the back button must open PrivateOffice.
        assertEquals(PrivateOffice.class, Host.follow(result).getClass());
    }

    /** A guest goes back to Main. */
    @Test
    public void guestGoesBackToMain() {
        Main main = launchWithOffice(1);
        // The result screen is started directly with the result extra, without going through
        // WebPayment.
        Intent intent = new Intent(main, WebPayResult.class).putExtra(WebPayResult.EXTRA_PAY_RESULT, true);
        WebPayResult result = Host.start(intent);
        Host.view(result, R.id.tvBackButton).performClick();
        assertEquals(Main.class, Host.follow(result).getClass());
    }

    /** Opens WebPayment with the pay link the service gives for the user's unpaid order 103. */
    private static WebPayment openPayLink(Activity from) {
        // The link is asked from the service first, so the load check below compares against what
        // the service gave.
        String link = new WebServiceManager(App.getContext(), 1)
                .GetOrderPayLink(App.getLoggedUser().getId(), App.getLoggedUser().getPassword(), 103, 0, 6).getPaymentLink();
        WebPayment pay = Host.start(new Intent(from, WebPayment.class).putExtra(WebPayment.EXTRA_PAY_LINK, link));
        // WebPayment must load the link unchanged; the shadow keeps the last URL the WebView
        // loaded.
        assertEquals(link, shadowOf(webView(pay)).getLastLoadedUrl());
        return pay;
    }

    /** The bank's pages end on the named page; the WebView's client is asked about it. */
    private static WebPayResult bankGoesTo(WebPayment pay, String page) {
        WebView web = webView(pay);
        // The WebView client's redirect decision is called directly, the way a navigation to the
        // bank's final page would reach it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/" + page + "?OrderId=103");
        // The result screen has to be the activity that the call above started.
        return Host.follow(pay);
    }

    private static WebView webView(Activity pay) {
        return Host.view(pay, R.id.payWebView);
    }

    private static String text(Activity result) {
        return Host.<TextView>view(result, R.id.tvResultText).getText().toString();
    }
}

/*
 * Decides what happens when the payment WebView navigates. If the new URL contains the success
 * page marker or the failure page marker, and a parent activity is set, it opens WebPayResult with
 * a bundle holding the outcome and the back-navigation flag. The final answer on whether to load
 * the URL is left to the base WebViewClient.
 */
package ru.alrevik.client.activity.webpay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.alrevik.client.activity.WebPayResult;
import ru.alrevik.client.helper.ActivityHelper;

/**
 * Вспомогательный класс WebViewClient,
 * перенаправляющий webview на Activity результата платежа,
 * при необходимости.
 */
public class WebPayClient extends WebViewClient {

    /**
     * Activity used to start the result screen; when it is null neither branch fires and
     * navigation goes on untouched.
     */
    private Activity parentActivity;
    private boolean backToProfile;

    public WebPayClient(Activity parentActivity, boolean backToProfile) {
        this.parentActivity = parentActivity;
        this.backToProfile = backToProfile;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Редирект на Success Activity
        if (url.contains("emoneypayment_success.php") && parentActivity != null) {
            // Keys "pay_result" and "back_profile" are the extras WebPayResultFragment reads back.
            Bundle bundle = new Bundle();
            bundle.putBoolean("pay_result", true);
            bundle.putBoolean("back_profile", backToProfile);
            ActivityHelper.startActivity(parentActivity, WebPayResult.class, true, bundle);
        }

        // Редирект на Error Activity
        if (url.contains("emoneypayment_fail.php") && parentActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("pay_result", false);
            bundle.putBoolean("back_profile", backToProfile);
            ActivityHelper.startActivity(parentActivity, WebPayResult.class, true, bundle);
        }

        // The base implementation returns false by default, so the WebView keeps loading the URL
        // even after the result screen has been started.
        return super.shouldOverrideUrlLoading(view, url);
    }
}

/*
 * Shows the payment page. After base setup it binds the WebView and reads the link and the
 * "back_profile" flag from the host activity's intent. It then installs WebPayClient with that
 * flag and loads the link.
 */
package ru.alrevik.client.activity.webpay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.BaseFragment;

/**
 * Fragment оплаты в веб-вьюшке
 */
public class WebPayFragment extends BaseFragment {

    @Bind(R.id.payWebView)
    WebView payWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_payment, null);
    }

    @Override
    protected void initControls(View rootView) {
        super.initControls(rootView);

        // Binding must come before any use of payWebView, otherwise the field is still null.
        ButterKnife.bind(this, rootView);
        String payLink = getActivity().getIntent().getStringExtra("pay_link");
        // Defaults to true here, while the result screen defaults the same key to false. On this
        // path the value is always put into the result bundle explicitly, so that other default is
        // never reached.
        boolean backToProfile = getActivity().getIntent().getBooleanExtra("back_profile", true);

        payWebView.getSettings().setSupportMultipleWindows(true);
        payWebView.getSettings().setSaveFormData(true);
        // The client is installed before loadUrl so navigations from the payment page reach the
        // success and failure checks.
        payWebView.setWebViewClient(new WebPayClient(getActivity(), backToProfile));
        payWebView.getSettings().setJavaScriptEnabled(true);
        payWebView.loadUrl(payLink);
    }
}

package ru.alrevik.client.activity;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.webpay.WebPayFragment;

/**
 * Web payment screen. The link and back-profile extras are read by WebPayFragment, not by this
 * activity.
 */
public class WebPayment extends BaseActivity {
    /** Дополнительный параметр intent'a: ссылка для загрузки в webview */
    public static final String EXTRA_PAY_LINK="pay_link";
    /** Дополнительный параметр intent'a: признак возврата в профиль */
    public static final String EXTRA_BACK_PROFILE="back_profile";

    @Override
    protected Fragment loadFragment() {
        return new WebPayFragment();
    }
}

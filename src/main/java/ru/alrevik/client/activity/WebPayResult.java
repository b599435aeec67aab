/*
 * Hosts a new WebPayResultFragment; the activity reads no extras itself and only declares the
 * EXTRA_PAY_RESULT key.
 */
package ru.alrevik.client.activity;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.webpayresult.WebPayResultFragment;

public class WebPayResult extends BaseActivity {
    /** Дополнительный параметр intent'a: результат обработки запроса */
    public static final String EXTRA_PAY_RESULT="pay_result";

    @Override
    protected Fragment loadFragment() {
        return new WebPayResultFragment();
    }
}

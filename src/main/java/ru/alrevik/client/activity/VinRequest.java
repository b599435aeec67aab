/*
 * Hosts the VIN request form, passing the launch extras unchanged to VinRequestFragment as its
 * arguments, and picks the back destination from the redirect page code.
 */
package ru.alrevik.client.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.vinrequest.VinRequestFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class VinRequest extends BaseActivity {

    /**
     * Имя производителя авто
     */
    public static final String EXT_COPY_MARK = "copy_mark";

    /**
     * VIN автомобиля
     */
    public static final String EXT_COPY_VIN = "copy_vin";

    /**
     * Позиции vin-запроса
     */
    public static final String EXT_COPY_ITEMS = "copy_items";

    /**
     * Страница возврата после совершения действия
     */
    public static final String EXT_IN_BACK_REDIRECT_PAGE = "back_redirect_page";

    /**
     * Страница возврата на главную
     */
    public final static int BACK_REDIRECT_PAGE_MAIN = 1;

    /**
     * Страница возврата в личный кабинет
     */
    public final static int BACK_REDIRECT_PAGE_PRIVATEOFFICE = 2;

    /**
     * Страница возврата к ответу на VIN-запрос
     */
    public final static int BACK_REDIRECT_PAGE_VIN_RESPONSE = 3;

    /**
     * Страница возврата
     */
    private int mBackRedirectPage;

    /**
     * Начальные параметры запроса
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole extras bundle is kept for loadFragment; it is null when the intent has no
        // extras, and the fragment then gets null arguments.
        extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras the field stays 0, which matches neither special page, so back leads
            // to Main.
            mBackRedirectPage = extras.getInt(EXT_IN_BACK_REDIRECT_PAGE, BACK_REDIRECT_PAGE_MAIN);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        Class<?> targetActivity = Main.class;
        // Page 2 chooses PrivateOffice; pages 1 and 3 and unknown codes keep Main, though page 3
        // never uses the target.
        if (mBackRedirectPage == BACK_REDIRECT_PAGE_PRIVATEOFFICE) {
            targetActivity = PrivateOffice.class;
        }
        // Page 3 defers to the inherited back handling instead of starting an activity.
        if (mBackRedirectPage == BACK_REDIRECT_PAGE_VIN_RESPONSE) {
            super.onBackPressed();
        } else {
            ActivityHelper.startActivity(this, targetActivity, true);
        }
    }

    @Override
    protected Fragment loadFragment() {
        Fragment fragment = new VinRequestFragment();
        fragment.setArguments(extras);
        return fragment;
    }
}

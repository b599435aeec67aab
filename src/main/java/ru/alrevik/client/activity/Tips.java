/*
 * Hosts one of two tip pages, chosen by the page index extra, and always returns to Main on back.
 */
package ru.alrevik.client.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.tips.TextSearchTipsFragment;
import ru.alrevik.client.activity.tips.TipsFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class Tips extends BaseActivity {

    /**
     * Страница для отображения
     */
    public static final String EXT_IN_PAGE_INDEX = "page_index";
    /**
     * Страница для отображения "Советы по поиску"
     */
    public final static int PAGE_INDEX_TIPS = 0;
    /**
     * Страница для отображения "Настройки поиска"
     */
    public final static int PAGE_INDEX_TEXSEARCH_SETTINGS = 1;
    /**
     * Страница для отображения
     */
    private int mPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without extras, or without the key, mPageIndex is 0, which is PAGE_INDEX_TIPS.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mPageIndex = extras.getInt(EXT_IN_PAGE_INDEX, PAGE_INDEX_TIPS);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back starts Main through ActivityHelper instead of finishing to the previous screen.
        ActivityHelper.startActivity(this, Main.class, true);
    }

    @Override
    protected Fragment loadFragment() {
        Fragment fragment = null;
        // Index 0 gives TipsFragment and 1 gives TextSearchTipsFragment; any other value, for
        // example 2, leaves fragment null, and null is returned.
        if (mPageIndex == PAGE_INDEX_TIPS) {
            fragment = new TipsFragment();
        } else if (mPageIndex == PAGE_INDEX_TEXSEARCH_SETTINGS) {
            fragment = new TextSearchTipsFragment();
        }
        return fragment;
    }
}

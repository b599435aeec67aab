/*
 * Hosts the search history in a SearchHistoryFragment; back does not finish normally but starts
 * Main through ActivityHelper.
 */
package ru.alrevik.client.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.searchhistory.SearchHistoryFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class SearchHistory extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.startActivity(this, Main.class, true);
    }

    @Override
    protected Fragment loadFragment() {
        Fragment fragment = new SearchHistoryFragment();
        return fragment;
    }
}

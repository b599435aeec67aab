/*
 * Screen that hosts CatalogFragment; onBackPressed skips super, so back navigates to Main through
 * ActivityHelper instead of the default back behaviour.
 */
package ru.alrevik.client.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.catalog.settings.CatalogFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class Catalog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment loadFragment() {
        return new CatalogFragment();
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.startActivity(this, Main.class, true);
    }

}

/*
 * Hosts the ShoppingCartFragment and handles back. With pending tasks it asks for confirmation
 * first; otherwise it returns to the activity recorded in App as last, with its bundle, or to Main
 * when none is recorded.
 */
package ru.alrevik.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.shoppingcart.ShoppingCartFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class ShoppingCart extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Same confirmation as on the search screen: Yes stops every pending task and runs back
        // handling again, and No leaves the cart open.
        if (App.pendingTasks != null && !App.pendingTasks.isEmpty()) {

            Activity currentActivity = this;

            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme_Dialog))
                    .setTitle(R.string.attention_text)
                    .setMessage(R.string.close_pending)
                    .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            App.stopAllPendingTasks();
                            currentActivity.onBackPressed();
                        }
                    })
                    .setNegativeButton("Нет", null)
                    .show();
            // Returning keeps the cart open until the dialog is answered.
            return;
        }
        // The last activity and its bundle come from App; without one the cart falls back to Main.
        if (App.getLastActivity() != null) {
            ActivityHelper.startActivity(this, App.getLastActivity(), true, App.getLastActivityBundle());
        } else {
            ActivityHelper.startActivity(this, Main.class, true);
        }
    }

    @Override
    protected Fragment loadFragment() {
        Fragment fragment = new ShoppingCartFragment();
        return fragment;
    }
}

/*
 * Screen that hosts OrderFragment; back returns to ShoppingCart while the cart manager still
 * counts items, and to Main once the count is 0 or less, never running the default back behaviour.
 */
package ru.alrevik.client.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alrevik.client.App;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.activity.order.OrderFragment;
import ru.alrevik.client.helper.ActivityHelper;

public class Order extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (App.getShoppingCartManager().getItemCount() > 0) {
            ActivityHelper.startActivity(this, ShoppingCart.class, true);
        } else {
            ActivityHelper.startActivity(this, Main.class, true);
        }
    }

    @Override
    protected Fragment loadFragment() {
        return new OrderFragment();
    }

}

/*
 * Binds the eight view fields of ShoppingCartFragment from their layout ids and clears them again.
 * Each lookup uses ButterKnife's required-view finder. The string argument names the target field,
 * so a failed lookup or cast reports which field it was for.
 */
package ru.alrevik.client.activity.shoppingcart;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class ShoppingCartFragment$$ViewBinder<T extends ShoppingCartFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTotal, "field 'tvTotal'");
    target.tvTotal = finder.castView(view, R.id.tvTotal, "field 'tvTotal'");
    view = finder.findRequiredView(source, R.id.lv, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.flEmpty, "field 'flEmpty'");
    target.flEmpty = finder.castView(view, R.id.flEmpty, "field 'flEmpty'");
    view = finder.findRequiredView(source, R.id.tvSpecialWarn, "field 'tvSpecialWarn'");
    target.tvSpecialWarn = finder.castView(view, R.id.tvSpecialWarn, "field 'tvSpecialWarn'");
    view = finder.findRequiredView(source, R.id.btCreateOrder, "field 'btCreateOrder'");
    target.btCreateOrder = finder.castView(view, R.id.btCreateOrder, "field 'btCreateOrder'");
    view = finder.findRequiredView(source, R.id.btCartHelp, "field 'btCartHelp'");
    target.btCartHelp = finder.castView(view, R.id.btCartHelp, "field 'btCartHelp'");
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swLayout'");
    target.swLayout = finder.castView(view, R.id.swipeLayout, "field 'swLayout'");
    view = finder.findRequiredView(source, R.id.sCart, "field 'sCartLayout'");
    target.sCartLayout = finder.castView(view, R.id.sCart, "field 'sCartLayout'");
  }

  /**
   * Drops every view reference set in bind so the fragment no longer holds the destroyed view
   * tree.
   */
  @Override public void unbind(T target) {
    target.tvTotal = null;
    target.mListView = null;
    target.flEmpty = null;
    target.tvSpecialWarn = null;
    target.btCreateOrder = null;
    target.btCartHelp = null;
    target.swLayout = null;
    target.sCartLayout = null;
  }
}

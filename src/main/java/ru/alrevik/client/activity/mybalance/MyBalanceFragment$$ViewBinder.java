/*
 * Binds the five views of the balance screen by id to a MyBalanceFragment's package-private
 * fields, and clears them again on unbind.
 */
package ru.alrevik.client.activity.mybalance;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class MyBalanceFragment$$ViewBinder<T extends MyBalanceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rcView, "field 'rView'");
    target.rView = finder.castView(view, R.id.rcView, "field 'rView'");
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swLayout'");
    target.swLayout = finder.castView(view, R.id.swipeLayout, "field 'swLayout'");
    view = finder.findRequiredView(source, R.id.layoutNoElements, "field 'neLayout'");
    target.neLayout = finder.castView(view, R.id.layoutNoElements, "field 'neLayout'");
    view = finder.findRequiredView(source, R.id.CurrentBalance, "field 'currentBalanceTv'");
    target.currentBalanceTv = finder.castView(view, R.id.CurrentBalance, "field 'currentBalanceTv'");
    view = finder.findRequiredView(source, R.id.btBalancePayment, "field 'btBalancePayment'");
    target.btBalancePayment = finder.castView(view, R.id.btBalancePayment, "field 'btBalancePayment'");
  }

  /**
   * Clears all five references so the fragment stops holding the view tree. bind must run again
   * before these fields are used.
   */
  @Override public void unbind(T target) {
    target.rView = null;
    target.swLayout = null;
    target.neLayout = null;
    target.currentBalanceTv = null;
    target.btBalancePayment = null;
  }
}

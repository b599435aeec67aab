/*
 * Fills the three text fields of a payment row holder from its row view and clears them again.
 * ButterKnife.bind in the holder's constructor reaches this class by its name and calls bind with
 * the row view as source.
 */
package ru.alrevik.client.activity.replies;

import android.view.View;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class PaymentListAdapter$ViewHolder$$ViewBinder<T extends PaymentListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with an error naming the field if the row layout lacks that id,
    // so the layout must define all three.
    view = finder.findRequiredView(source, R.id.tvPaymentSum, "field 'tvPaymentSum'");
    target.tvPaymentSum = finder.castView(view, R.id.tvPaymentSum, "field 'tvPaymentSum'");
    view = finder.findRequiredView(source, R.id.tvPaymentComment, "field 'tvPaymentComment'");
    target.tvPaymentComment = finder.castView(view, R.id.tvPaymentComment, "field 'tvPaymentComment'");
    view = finder.findRequiredView(source, R.id.tvOperationDate, "field 'tvOperationDate'");
    target.tvOperationDate = finder.castView(view, R.id.tvOperationDate, "field 'tvOperationDate'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row views.
    target.tvPaymentSum = null;
    target.tvPaymentComment = null;
    target.tvOperationDate = null;
  }
}

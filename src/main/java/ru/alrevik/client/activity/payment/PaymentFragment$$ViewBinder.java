/*
 * Connects PaymentFragment's six view fields to the views with matching ids in a source, and
 * clears them again. bind looks each id up with findRequiredView, which fails when the view is
 * absent, then casts it to the field's type; unbind sets every field back to null so the fragment
 * stops holding those views.
 */
package ru.alrevik.client.activity.payment;

import android.view.View;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class PaymentFragment$$ViewBinder<T extends PaymentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair finds the view by id, then casts it to the declared field type; the quoted field
    // name labels the error if either step fails.
    view = finder.findRequiredView(source, R.id.tvCityDescription, "field 'tvCityDescription'");
    target.tvCityDescription = finder.castView(view, R.id.tvCityDescription, "field 'tvCityDescription'");
    view = finder.findRequiredView(source, R.id.tvOtherCitiesDescription, "field 'tvOtherCitiesDescription'");
    target.tvOtherCitiesDescription = finder.castView(view, R.id.tvOtherCitiesDescription, "field 'tvOtherCitiesDescription'");
    view = finder.findRequiredView(source, R.id.tvPaymentHeader, "field 'tvPaymentHeader'");
    target.tvPaymentHeader = finder.castView(view, R.id.tvPaymentHeader, "field 'tvPaymentHeader'");
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tvDescription, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.svDeliveryInfo, "field 'svDeliveryInfo'");
    target.svDeliveryInfo = finder.castView(view, R.id.svDeliveryInfo, "field 'svDeliveryInfo'");
    view = finder.findRequiredView(source, R.id.progressDeliveryInfo, "field 'progressDeliveryInfo'");
    target.progressDeliveryInfo = finder.castView(view, R.id.progressDeliveryInfo, "field 'progressDeliveryInfo'");
  }

  /**
   * Must clear every field that bind sets; a field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.tvCityDescription = null;
    target.tvOtherCitiesDescription = null;
    target.tvPaymentHeader = null;
    target.tvDescription = null;
    target.svDeliveryInfo = null;
    target.progressDeliveryInfo = null;
  }
}

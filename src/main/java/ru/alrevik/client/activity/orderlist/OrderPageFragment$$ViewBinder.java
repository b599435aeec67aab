/*
 * Connects OrderPageFragment's view fields to the views of an inflated layout and later clears
 * them. bind looks up each id in source through the Finder, casts the view to the field's declared
 * type and assigns it; unbind sets the same twenty-two fields back to null. ButterKnife.bind(this,
 * view) in OrderPageFragment.initControls finds this class by its name and runs bind, so the
 * fragment's view fields hold views only after that call.
 */
package ru.alrevik.client.activity.orderlist;

import android.view.View;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

/**
 * The type bound lets one binder serve OrderPageFragment and any subclass, since it only touches
 * fields declared there; those fields must not be private for the direct assignments below to
 * compile.
 */
public class OrderPageFragment$$ViewBinder<T extends ru.alrevik.client.activity.orderlist.OrderPageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view handed to ButterKnife.bind, and finder decides how ids are looked up
   * in it. Every lookup is required: when an id is absent the finder throws, and the quoted text
   * names the field in that error, so a layout missing any one of these views fails here at bind
   * time instead of later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view local is reused for each lookup; castView converts it to the field's type,
    // and a view of the wrong class fails there with the same field name in the message.
    view = finder.findRequiredView(source, R.id.llPageContent, "field 'llPageContent'");
    target.llPageContent = finder.castView(view, R.id.llPageContent, "field 'llPageContent'");
    view = finder.findRequiredView(source, R.id.llForm, "field 'llForm'");
    target.llForm = finder.castView(view, R.id.llForm, "field 'llForm'");
    view = finder.findRequiredView(source, R.id.flProgress, "field 'flProgress'");
    target.flProgress = finder.castView(view, R.id.flProgress, "field 'flProgress'");
    view = finder.findRequiredView(source, R.id.llOrderedItems, "field 'llOrderedItems'");
    target.llOrderedItems = finder.castView(view, R.id.llOrderedItems, "field 'llOrderedItems'");
    view = finder.findRequiredView(source, R.id.ivPageBack, "field 'ivPageBack'");
    target.ivPageBack = finder.castView(view, R.id.ivPageBack, "field 'ivPageBack'");
    view = finder.findRequiredView(source, R.id.ivPageNext, "field 'ivPageNext'");
    target.ivPageNext = finder.castView(view, R.id.ivPageNext, "field 'ivPageNext'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tvStatus, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tvTotal, "field 'tvTotal'");
    target.tvTotal = finder.castView(view, R.id.tvTotal, "field 'tvTotal'");
    view = finder.findRequiredView(source, R.id.tvDebt, "field 'tvDebt'");
    target.tvDebt = finder.castView(view, R.id.tvDebt, "field 'tvDebt'");
    view = finder.findRequiredView(source, R.id.tvPaid, "field 'tvPaid'");
    target.tvPaid = finder.castView(view, R.id.tvPaid, "field 'tvPaid'");
    view = finder.findRequiredView(source, R.id.tvManager, "field 'tvManager'");
    target.tvManager = finder.castView(view, R.id.tvManager, "field 'tvManager'");
    view = finder.findRequiredView(source, R.id.llItems, "field 'llItems'");
    target.llItems = finder.castView(view, R.id.llItems, "field 'llItems'");
    view = finder.findRequiredView(source, R.id.tvPossiblyDeliveryDate, "field 'tvPossiblyDeliveryDate'");
    target.tvPossiblyDeliveryDate = finder.castView(view, R.id.tvPossiblyDeliveryDate, "field 'tvPossiblyDeliveryDate'");
    view = finder.findRequiredView(source, R.id.tvMaxDeliveryDate, "field 'tvMaxDeliveryDate'");
    target.tvMaxDeliveryDate = finder.castView(view, R.id.tvMaxDeliveryDate, "field 'tvMaxDeliveryDate'");
    view = finder.findRequiredView(source, R.id.llPayment, "field 'llPayment'");
    target.llPayment = finder.castView(view, R.id.llPayment, "field 'llPayment'");
    view = finder.findRequiredView(source, R.id.btPay, "field 'btPay'");
    target.btPay = finder.castView(view, R.id.btPay, "field 'btPay'");
    view = finder.findRequiredView(source, R.id.btPayBalance, "field 'btPayBalance'");
    target.btPayBalance = finder.castView(view, R.id.btPayBalance, "field 'btPayBalance'");
    view = finder.findRequiredView(source, R.id.flDebt, "field 'flDebt'");
    target.flDebt = finder.castView(view, R.id.flDebt, "field 'flDebt'");
    view = finder.findRequiredView(source, R.id.smProgress, "field 'smProgress'");
    target.smProgress = finder.castView(view, R.id.smProgress, "field 'smProgress'");
    view = finder.findRequiredView(source, R.id.tvIssuePoint, "field 'tvIssuePoint'");
    target.tvIssuePoint = finder.castView(view, R.id.tvIssuePoint, "field 'tvIssuePoint'");
    view = finder.findRequiredView(source, R.id.orderScroll, "field 'orderScroll'");
    target.orderScroll = finder.castView(view, R.id.orderScroll, "field 'orderScroll'");
  }

  /**
   * Clears every field that bind set, in the same order, so the fragment no longer references
   * these views once unbind is called; any code reading them afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.llPageContent = null;
    target.llForm = null;
    target.flProgress = null;
    target.llOrderedItems = null;
    target.ivPageBack = null;
    target.ivPageNext = null;
    target.tvTitle = null;
    target.tvStatus = null;
    target.tvTotal = null;
    target.tvDebt = null;
    target.tvPaid = null;
    target.tvManager = null;
    target.llItems = null;
    target.tvPossiblyDeliveryDate = null;
    target.tvMaxDeliveryDate = null;
    target.llPayment = null;
    target.btPay = null;
    target.btPayBalance = null;
    target.flDebt = null;
    target.smProgress = null;
    target.tvIssuePoint = null;
    target.orderScroll = null;
  }
}

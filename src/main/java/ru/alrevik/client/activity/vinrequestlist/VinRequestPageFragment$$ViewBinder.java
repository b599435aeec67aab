/*
 * Binds the eighteen view fields of VinRequestPageFragment to their views in an inflated layout,
 * and clears them again. bind looks up each view id under source through the Finder, casts the
 * result to the field's type and assigns it. unbind sets the same fields to null, so the two
 * methods must always list the same set of fields.
 */
package ru.alrevik.client.activity.vinrequestlist;

import android.view.View;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

/**
 * ButterKnife uses this binder for the fragment type; T is bounded so that the fields can be
 * reached directly, which requires them to be non-private.
 */
public class VinRequestPageFragment$$ViewBinder<T extends ru.alrevik.client.activity.vinrequestlist.VinRequestPageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required: findRequiredView fails with an exception naming the field when the id
   * is absent from source. castView reports the same description if the view has the wrong type.
   * The single local view is reused for every field, one find and cast pair per field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llForm, "field 'llForm'");
    target.llForm = finder.castView(view, R.id.llForm, "field 'llForm'");
    view = finder.findRequiredView(source, R.id.flProgress, "field 'flProgress'");
    target.flProgress = finder.castView(view, R.id.flProgress, "field 'flProgress'");
    view = finder.findRequiredView(source, R.id.llFoundedItems, "field 'llFoundedItems'");
    target.llFoundedItems = finder.castView(view, R.id.llFoundedItems, "field 'llFoundedItems'");
    view = finder.findRequiredView(source, R.id.llNoItems, "field 'llNoItems'");
    target.llNoItems = finder.castView(view, R.id.llNoItems, "field 'llNoItems'");
    view = finder.findRequiredView(source, R.id.ivPageBack, "field 'ivPageBack'");
    target.ivPageBack = finder.castView(view, R.id.ivPageBack, "field 'ivPageBack'");
    view = finder.findRequiredView(source, R.id.ivPageNext, "field 'ivPageNext'");
    target.ivPageNext = finder.castView(view, R.id.ivPageNext, "field 'ivPageNext'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tvStatus, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tvAuto, "field 'tvAuto'");
    target.tvAuto = finder.castView(view, R.id.tvAuto, "field 'tvAuto'");
    view = finder.findRequiredView(source, R.id.tvRequestedDetails, "field 'tvRequestedDetails'");
    target.tvRequestedDetails = finder.castView(view, R.id.tvRequestedDetails, "field 'tvRequestedDetails'");
    view = finder.findRequiredView(source, R.id.tvArchiveInfo, "field 'tvArchiveInfo'");
    target.tvArchiveInfo = finder.castView(view, R.id.tvArchiveInfo, "field 'tvArchiveInfo'");
    view = finder.findRequiredView(source, R.id.llItems, "field 'llItems'");
    target.llItems = finder.castView(view, R.id.llItems, "field 'llItems'");
    view = finder.findRequiredView(source, R.id.tvVinRequestComment, "field 'tvVinRequestComment'");
    target.tvVinRequestComment = finder.castView(view, R.id.tvVinRequestComment, "field 'tvVinRequestComment'");
    view = finder.findRequiredView(source, R.id.tvManagerName, "field 'tvManagerName'");
    target.tvManagerName = finder.castView(view, R.id.tvManagerName, "field 'tvManagerName'");
    view = finder.findRequiredView(source, R.id.btAddToCart, "field 'btAddToCart'");
    target.btAddToCart = finder.castView(view, R.id.btAddToCart, "field 'btAddToCart'");
    view = finder.findRequiredView(source, R.id.btCopyVin, "field 'btCopyVin'");
    target.btCopyVin = finder.castView(view, R.id.btCopyVin, "field 'btCopyVin'");
    view = finder.findRequiredView(source, R.id.tvCopyVinHint, "field 'tvCopyVinHint'");
    target.tvCopyVinHint = finder.castView(view, R.id.tvCopyVinHint, "field 'tvCopyVinHint'");
    view = finder.findRequiredView(source, R.id.tvIssuePoint, "field 'tvIssuePoint'");
    target.tvIssuePoint = finder.castView(view, R.id.tvIssuePoint, "field 'tvIssuePoint'");
  }

  /**
   * Drops every reference that bind set, so the fragment holds no views after its view hierarchy
   * goes away; any field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.llForm = null;
    target.flProgress = null;
    target.llFoundedItems = null;
    target.llNoItems = null;
    target.ivPageBack = null;
    target.ivPageNext = null;
    target.tvTitle = null;
    target.tvStatus = null;
    target.tvAuto = null;
    target.tvRequestedDetails = null;
    target.tvArchiveInfo = null;
    target.llItems = null;
    target.tvVinRequestComment = null;
    target.tvManagerName = null;
    target.btAddToCart = null;
    target.btCopyVin = null;
    target.tvCopyVinHint = null;
    target.tvIssuePoint = null;
  }
}

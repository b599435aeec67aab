/*
 * Connects the list fragment's five view fields to views found by their layout ids, and clears
 * those fields again. bind runs when the fragment calls ButterKnife.bind in initControls, and
 * unbind releases the view references.
 */
package ru.alrevik.client.activity.vinrequestlist;

import android.view.View;

import ru.alrevik.client.R;

public class VinRequestListFragment$$ViewBinder<T extends ru.alrevik.client.activity.vinrequestlist.VinRequestListFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up first and then cast. The quoted field description goes into the error
   * reported when the id is missing from the inflated layout.
   */
  @Override public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    // castView converts the found view to the field's declared type, so a layout widget of a
    // different class fails here rather than later.
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.etStartDate, "field 'etStartDate'");
    target.etStartDate = finder.castView(view, R.id.etStartDate, "field 'etStartDate'");
    view = finder.findRequiredView(source, R.id.etEndDate, "field 'etEndDate'");
    target.etEndDate = finder.castView(view, R.id.etEndDate, "field 'etEndDate'");
    view = finder.findRequiredView(source, R.id.flProgress, "field 'flProgress'");
    target.flProgress = finder.castView(view, R.id.flProgress, "field 'flProgress'");
    view = finder.findRequiredView(source, R.id.flEmpty, "field 'flEmpty'");
    target.flEmpty = finder.castView(view, R.id.flEmpty, "field 'flEmpty'");
  }

  @Override public void unbind(T target) {
    // After unbind, the fragment must not touch mPager, the date fields or the two frames until
    // bind runs again.
    target.mPager = null;
    target.etStartDate = null;
    target.etEndDate = null;
    target.flProgress = null;
    target.flEmpty = null;
  }
}

/*
 * Connects the fragment's five view fields to the views of its inflated layout, finding each one
 * by resource id and casting it to the field's type. bind fills every field from the given source
 * and unbind clears the same five, so the fields hold views only between the two calls.
 */
package ru.alrevik.client.activity.orderlist;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class OrderListFragment$$ViewBinder<T extends OrderListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted field name is the description ButterKnife puts in its error when a required id is
   * missing or the view has another type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.pager, "field 'mPager'"),
        R.id.pager, "field 'mPager'");
    target.etStartDate = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etStartDate,
        "field 'etStartDate'"), R.id.etStartDate, "field 'etStartDate'");
    target.etEndDate = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etEndDate,
        "field 'etEndDate'"), R.id.etEndDate, "field 'etEndDate'");
    target.flProgress = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.flProgress,
        "field 'flProgress'"), R.id.flProgress, "field 'flProgress'");
    target.flEmpty = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.flEmpty,
        "field 'flEmpty'"), R.id.flEmpty, "field 'flEmpty'");
  }

  /**
   * Nulling the fields releases the fragment's references to views of a layout that is no longer
   * in use.
   */
  @Override public void unbind(T target) {
    target.mPager = null;
    target.etStartDate = null;
    target.etEndDate = null;
    target.flProgress = null;
    target.flEmpty = null;
  }
}

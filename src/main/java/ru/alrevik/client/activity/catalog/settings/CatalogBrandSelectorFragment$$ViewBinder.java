/*
 * Binds the pager and tab indicator found by id in the source onto the target fragment's mPager
 * and mIndicator, and nulls them on unbind. findRequiredView fails when a view is missing, and the
 * quoted field name appears in that failure's message.
 */
package ru.alrevik.client.activity.catalog.settings;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.viewpagerindicator.TabPageIndicator;

import ru.alrevik.client.R;

public class CatalogBrandSelectorFragment$$ViewBinder<T extends ru.alrevik.client.activity.catalog.settings.CatalogBrandSelectorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
  }

  /**
   * Drops both view references so the fragment no longer points at views from a layout that has
   * been torn down.
   */
  @Override public void unbind(T target) {
    target.mPager = null;
    target.mIndicator = null;
  }
}

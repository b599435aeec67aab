/*
 * Wires the search fragment's views and handlers. bind looks up each required view id in the
 * source, casts it into the matching field of the target, and attaches click handlers that call
 * the target's methods. unbind clears those same fields. bind has to run before any code in the
 * target reads these fields.
 */
package ru.alrevik.client.activity.search;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.alrevik.client.R;

/**
 * The type parameter ties the binder to the search fragment or a subclass of it, so every field
 * and method it touches is visible from this package.
 */
public class SearchFragment$$ViewBinder<T extends ru.alrevik.client.activity.search.SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the layout lacks this id. The third
    // argument is used only in that message.
    view = finder.findRequiredView(source, R.id.llButtons, "field 'llButtons'");
    target.llButtons = finder.castView(view, R.id.llButtons, "field 'llButtons'");
    // One lookup serves both the field assignment and the click handler, which is why the
    // description names both the field and the method.
    view = finder.findRequiredView(source, R.id.btOriginal, "field 'btOriginal' and method 'originalClick'");
    target.btOriginal = finder.castView(view, R.id.btOriginal, "field 'btOriginal'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // dispatched, so a quick double tap calls originalClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.originalClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btAnalog, "field 'btAnalog' and method 'analogClick'");
    target.btAnalog = finder.castView(view, R.id.btAnalog, "field 'btAnalog'");
    // The same debouncing applies to the analog button, so a double tap calls analogClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.analogClick();
      }
    });
    view = finder.findRequiredView(source, R.id.pb, "field 'pb'");
    target.pb = finder.castView(view, R.id.pb, "field 'pb'");
    view = finder.findRequiredView(source, R.id.rlContentByName, "field 'rlContentByName'");
    target.rlContentByName = finder.castView(view, R.id.rlContentByName, "field 'rlContentByName'");
    view = finder.findRequiredView(source, R.id.lvContentByName, "field 'lvContentByName' and method 'contentByNameItemClick'");
    target.lvContentByName = finder.castView(view, R.id.lvContentByName, "field 'lvContentByName'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> p0,
        android.view.View p1,
        int p2,
        long p3
      ) {
        target.contentByNameItemClick(p0, p2);
      }
    });
    // The indicator and pager ids differ from the field names mIndicator and mPager. The
    // description strings use the field names.
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.flEmpty, "field 'flEmpty'");
    target.flEmpty = finder.castView(view, R.id.flEmpty, "field 'flEmpty'");
    view = finder.findRequiredView(source, R.id.tvManagerPriceTitle, "field 'tvManagerPriceTitle'");
    target.tvManagerPriceTitle = finder.castView(view, R.id.tvManagerPriceTitle, "field 'tvManagerPriceTitle'");
    view = finder.findRequiredView(source, R.id.tvClientPriceTitle, "field 'tvClientPriceTitle'");
    target.tvClientPriceTitle = finder.castView(view, R.id.tvClientPriceTitle, "field 'tvClientPriceTitle'");
    view = finder.findRequiredView(source, R.id.tvOptPriceTitle, "field 'tvOptPriceTitle'");
    target.tvOptPriceTitle = finder.castView(view, R.id.tvOptPriceTitle, "field 'tvOptPriceTitle'");
    view = finder.findRequiredView(source, R.id.llAnalogHint, "field 'llAnalogHint'");
    target.llAnalogHint = finder.castView(view, R.id.llAnalogHint, "field 'llAnalogHint'");
    view = finder.findRequiredView(source, R.id.llLegend, "field 'llLegend'");
    target.llLegend = finder.castView(view, R.id.llLegend, "field 'llLegend'");
    view = finder.findRequiredView(source, R.id.flContentByCode, "field 'flContentByCode'");
    target.flContentByCode = finder.castView(view, R.id.flContentByCode, "field 'flContentByCode'");
    view = finder.findRequiredView(source, R.id.tvTimer, "field 'tvTimer'");
    target.tvTimer = finder.castView(view, R.id.tvTimer, "field 'tvTimer'");
  }

  /**
   * Nulls all sixteen fields set in bind. The listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.llButtons = null;
    target.btOriginal = null;
    target.btAnalog = null;
    target.pb = null;
    target.rlContentByName = null;
    target.lvContentByName = null;
    target.mIndicator = null;
    target.mPager = null;
    target.flEmpty = null;
    target.tvManagerPriceTitle = null;
    target.tvClientPriceTitle = null;
    target.tvOptPriceTitle = null;
    target.llAnalogHint = null;
    target.llLegend = null;
    target.flContentByCode = null;
    target.tvTimer = null;
  }
}

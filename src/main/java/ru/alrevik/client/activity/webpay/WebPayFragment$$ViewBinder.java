/*
 * Finds the payWebView view by id in the given source, casts it and assigns it to the fragment's
 * field; unbind sets the field back to null.
 */
package ru.alrevik.client.activity.webpay;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class WebPayFragment$$ViewBinder<T extends WebPayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.payWebView, "field 'payWebView'");
    target.payWebView = finder.castView(view, R.id.payWebView, "field 'payWebView'");
  }

  @Override public void unbind(T target) {
    target.payWebView = null;
  }
}

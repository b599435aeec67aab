/*
 * Fills the four view fields of WebPayResultFragment by looking each up by id in the source and
 * casting it to the field's type. These are the result text, the success and fail icons, and the
 * back button.
 */
package ru.alrevik.client.activity.webpayresult;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class WebPayResultFragment$$ViewBinder<T extends WebPayResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvResultText, "field 'tvResultText'");
    target.tvResultText = finder.castView(view, R.id.tvResultText, "field 'tvResultText'");
    view = finder.findRequiredView(source, R.id.ivSuccess, "field 'ivSuccess'");
    target.ivSuccess = finder.castView(view, R.id.ivSuccess, "field 'ivSuccess'");
    view = finder.findRequiredView(source, R.id.ivFail, "field 'ivFail'");
    target.ivFail = finder.castView(view, R.id.ivFail, "field 'ivFail'");
    view = finder.findRequiredView(source, R.id.tvBackButton, "field 'tvBackButton'");
    target.tvBackButton = finder.castView(view, R.id.tvBackButton, "field 'tvBackButton'");
  }

  /**
   * Nulls every bound field so the fragment no longer holds references to views once they are
   * unbound.
   */
  @Override public void unbind(T target) {
    target.tvResultText = null;
    target.ivSuccess = null;
    target.ivFail = null;
    target.tvBackButton = null;
  }
}

/*
 * Finds the four row views by id in the source and assigns them to a MainViewItemViewHolder's
 * fields, then clears those fields on unbind.
 */
package ru.alrevik.client.activity.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class MainViewItemViewHolder$$ViewBinder<T extends MainViewItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView gets a field description that appears in its error when the id is absent.
   * castView returns the found View as the field's declared type: TextView, ImageView or CheckBox.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'title'");
    target.title = finder.castView(view, R.id.tvTitle, "field 'title'");
    view = finder.findRequiredView(source, R.id.iv, "field 'icon'");
    target.icon = finder.castView(view, R.id.iv, "field 'icon'");
    view = finder.findRequiredView(source, R.id.tvSummary, "field 'summary'");
    target.summary = finder.castView(view, R.id.tvSummary, "field 'summary'");
    view = finder.findRequiredView(source, R.id.cb, "field 'check'");
    target.check = finder.castView(view, R.id.cb, "field 'check'");
  }

  /**
   * Nulling the fields drops the holder's references to the row views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.icon = null;
    target.summary = null;
    target.check = null;
  }
}

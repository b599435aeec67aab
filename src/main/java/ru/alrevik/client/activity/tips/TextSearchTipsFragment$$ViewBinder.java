/*
 * Binds TextSearchTipsFragment's three view fields from the given source by id, casting each found
 * view to its field's type, and clears them on unbind. A required id that cannot be found makes
 * bind fail rather than leave a field null.
 */
package ru.alrevik.client.activity.tips;

import android.view.View;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class TextSearchTipsFragment$$ViewBinder<T extends ru.alrevik.client.activity.tips.TextSearchTipsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvSectionLabel, "field 'tvSectionLabel'");
    target.tvSectionLabel = finder.castView(view, R.id.tvSectionLabel, "field 'tvSectionLabel'");
    view = finder.findRequiredView(source, R.id.tvTipText, "field 'tvTipText'");
    target.tvTipText = finder.castView(view, R.id.tvTipText, "field 'tvTipText'");
    view = finder.findRequiredView(source, R.id.btSearchByName, "field 'btSearchByName'");
    target.btSearchByName = finder.castView(view, R.id.btSearchByName, "field 'btSearchByName'");
  }

  /**
   * Nulls every bound field so the target keeps no references to views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvSectionLabel = null;
    target.tvTipText = null;
    target.btSearchByName = null;
  }
}

/*
 * Binds the row holder's two fields to views looked up by id in a row view, and clears them again
 * on unbind.
 */
package ru.alrevik.client.activity.privateoffice;

import android.view.View;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class PrivateOfficeItemViewHolder$$ViewBinder<T extends PrivateOfficeItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The lookup is required, so a missing R.id.text fails with the "field 'text'" description.
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.iv, "field 'icon'");
    target.icon = finder.castView(view, R.id.iv, "field 'icon'");
  }

  /**
   * Drops the view references so the holder no longer keeps them alive.
   */
  @Override public void unbind(T target) {
    target.text = null;
    target.icon = null;
  }
}

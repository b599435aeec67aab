/*
 * Binds the ivPhoto field of a PhotoViewerFragment: bind finds the required ivPhoto view in the
 * given source, casts it and stores it on the fragment, and unbind clears the field again.
 */
package ru.alrevik.client.activity.photoviewer;

import android.view.View;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class PhotoViewerFragment$$ViewBinder<T extends ru.alrevik.client.activity.photoviewer.PhotoViewerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivPhoto, "field 'ivPhoto'");
    target.ivPhoto = finder.castView(view, R.id.ivPhoto, "field 'ivPhoto'");
  }

  @Override public void unbind(T target) {
    target.ivPhoto = null;
  }
}

/*
 * Connects a PhotoFragment to its image view, photo container, progress frame and error text: bind
 * looks each one up by resource id, and unbind clears the four fields.
 */
package ru.alrevik.client.activity.catalog.detaillist.detail.photo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ortiz.touch.TouchImageView;

import ru.alrevik.client.R;

public class PhotoFragment$$ViewBinder<T extends PhotoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id, or a view of a different type, fails here with a message naming the field, so
   * the layout and these fields must match.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivPhoto, "field 'ivPhoto'");
    target.ivPhoto = (TouchImageView) finder.castView(view, R.id.ivPhoto, "field 'ivPhoto'");
    view = finder.findRequiredView(source, R.id.llPhoto, "field 'llPhoto'");
    target.llPhoto = (LinearLayout) finder.castView(view, R.id.llPhoto, "field 'llPhoto'");
    view = finder.findRequiredView(source, R.id.flProgress, "field 'flProgress'");
    target.flProgress = (FrameLayout) finder.castView(view, R.id.flProgress, "field 'flProgress'");
    view = finder.findRequiredView(source, R.id.tvPhotoError, "field 'tvPhotoError'");
    target.tvPhotoError = (TextView) finder.castView(view, R.id.tvPhotoError, "field 'tvPhotoError'");
  }

  /**
   * Nulls each field so the fragment keeps no views after teardown.
   */
  @Override
  public void unbind(T target) {
    target.ivPhoto = null;
    target.llPhoto = null;
    target.flProgress = null;
    target.tvPhotoError = null;
  }
}

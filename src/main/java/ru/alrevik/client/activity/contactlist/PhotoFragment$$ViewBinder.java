/*
 * Finds the zoomable photo view, the photo container and the progress frame of PhotoFragment by
 * id, casts each one and stores it in the fragment. unbind nulls the same three fields. The bind
 * call is driven by ButterKnife.bind in the fragment's initControls.
 */
package ru.alrevik.client.activity.contactlist;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ortiz.touch.TouchImageView;

import ru.alrevik.client.R;

public class PhotoFragment$$ViewBinder<T extends ru.alrevik.client.activity.contactlist.PhotoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivPhoto, "field 'ivPhoto'");
    target.ivPhoto = (TouchImageView) finder.castView(view, R.id.ivPhoto, "field 'ivPhoto'");
    view = finder.findRequiredView(source, R.id.llPhoto, "field 'llPhoto'");
    target.llPhoto = (LinearLayout) finder.castView(view, R.id.llPhoto, "field 'llPhoto'");
    view = finder.findRequiredView(source, R.id.flProgress, "field 'flProgress'");
    target.flProgress = (FrameLayout) finder.castView(view, R.id.flProgress, "field 'flProgress'");
  }

  /**
   * After this call the image-loading listener must not run against these fields until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.ivPhoto = null;
    target.llPhoto = null;
    target.flProgress = null;
  }
}

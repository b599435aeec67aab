/*
 * Finds the progress, error and work-time views of ContactListWorktimeFragment in the source by
 * id, casts each one to its field type and stores it in the fragment. unbind sets the same three
 * fields back to null. ButterKnife.bind in the fragment's initControls drives the bind call.
 */
package ru.alrevik.client.activity.contactlist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class ContactListWorktimeFragment$$ViewBinder<T extends ru.alrevik.client.activity.contactlist.ContactListWorktimeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressView, "field 'progressView'");
    target.progressView = (LinearLayout) finder.castView(view, R.id.progressView, "field 'progressView'");
    view = finder.findRequiredView(source, R.id.errorView, "field 'errorView'");
    target.errorView = (LinearLayout) finder.castView(view, R.id.errorView, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.tvWorktime, "field 'tvWorktime'");
    target.tvWorktime = (TextView) finder.castView(view, R.id.tvWorktime, "field 'tvWorktime'");
  }

  /**
   * After this call the three view fields are null, so a loader result that arrives later must not
   * touch them until bind runs again.
   */
  @Override public void unbind(T target) {
    target.progressView = null;
    target.errorView = null;
    target.tvWorktime = null;
  }
}

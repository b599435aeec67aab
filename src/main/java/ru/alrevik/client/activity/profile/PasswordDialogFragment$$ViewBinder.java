/*
 * Connects a PasswordDialogFragment to its inflated view. bind stores the required password field
 * on the target and sends debounced button clicks to ok(). unbind clears that field reference
 * again.
 */
package ru.alrevik.client.activity.profile;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.alrevik.client.R;

public class PasswordDialogFragment$$ViewBinder<T extends PasswordDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etPassword, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.etPassword, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.btDelete, "method 'ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.ok();
      }
    });
  }

  /**
   * The button is looked up only to attach the listener and is kept in no field, so only
   * etPassword needs clearing here.
   */
  @Override public void unbind(T target) {
    target.etPassword = null;
  }
}

/*
 * Wires the agreement screen into an AgreementFragment. bind stores the agreement text view, the
 * content layout and the progress frame in their fields, and attaches a click listener that calls
 * close() on the target. unbind clears only the three fields; the close listener stays on its
 * button.
 */
package ru.alrevik.client.activity.agreement;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ru.alrevik.client.R;

public class AgreementFragment$$ViewBinder<T extends AgreementFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvAgreementText, "field 'tvAgreementText'");
    target.tvAgreementText = finder.castView(view, R.id.tvAgreementText, "field 'tvAgreementText'");
    view = finder.findRequiredView(source, R.id.rlContent, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rlContent, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.flProgress, "field 'flProgress'");
    target.flProgress = finder.castView(view, R.id.flProgress, "field 'flProgress'");
    // The button is looked up only to attach a listener, so no field is set.
    // DebouncingOnClickListener ignores taps that come in quick succession.
    view = finder.findRequiredView(source, R.id.btClose, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvAgreementText = null;
    target.rlContent = null;
    target.flProgress = null;
  }
}

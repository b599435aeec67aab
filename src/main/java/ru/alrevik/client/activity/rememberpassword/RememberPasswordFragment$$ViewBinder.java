/*
 * Wires the fourteen views of the password-recovery screen into the matching fields of a
 * RememberPasswordFragment and later clears them. bind looks up each view by its resource id in
 * the given source, casts it to the type of the target field and stores it there; unbind sets the
 * same fields back to null. The two methods cover the same set of fields, so a field added to one
 * has to be added to the other as well.
 */
package ru.alrevik.client.activity.rememberpassword;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;

import ru.alrevik.client.R;

public class RememberPasswordFragment$$ViewBinder<T extends RememberPasswordFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView treats every id as mandatory and reports the quoted field description when
   * the id cannot be found in the source, so each id listed here must exist in the layout being
   * bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view variable only carries each lookup to the cast that follows it; castView then
    // converts it to the declared type of the field, for example LinearLayout for rmPassFirstStep
    // and TextInputLayout for tlResetEmail.
    view = finder.findRequiredView(source, R.id.rmPassFirstStep, "field 'rmPassFirstStep'");
    target.rmPassFirstStep = finder.castView(view, R.id.rmPassFirstStep, "field 'rmPassFirstStep'");
    view = finder.findRequiredView(source, R.id.rmPassSecondStep, "field 'rmPassSecondStep'");
    target.rmPassSecondStep = finder.castView(view, R.id.rmPassSecondStep, "field 'rmPassSecondStep'");
    view = finder.findRequiredView(source, R.id.rmPassThirdStep, "field 'rmPassThirdStep'");
    target.rmPassThirdStep = finder.castView(view, R.id.rmPassThirdStep, "field 'rmPassThirdStep'");
    view = finder.findRequiredView(source, R.id.btStartRemember, "field 'btStartRemember'");
    target.btStartRemember = finder.castView(view, R.id.btStartRemember, "field 'btStartRemember'");
    view = finder.findRequiredView(source, R.id.btEndRemember, "field 'btEndRemember'");
    target.btEndRemember = finder.castView(view, R.id.btEndRemember, "field 'btEndRemember'");
    view = finder.findRequiredView(source, R.id.progressView, "field 'progressView'");
    target.progressView = finder.castView(view, R.id.progressView, "field 'progressView'");
    view = finder.findRequiredView(source, R.id.etResetEmail, "field 'etResetEmail'");
    target.etResetEmail = finder.castView(view, R.id.etResetEmail, "field 'etResetEmail'");
    view = finder.findRequiredView(source, R.id.etNewPwd, "field 'etNewPwd'");
    target.etNewPwd = finder.castView(view, R.id.etNewPwd, "field 'etNewPwd'");
    view = finder.findRequiredView(source, R.id.etNewPwdCheck, "field 'etNewPwdCheck'");
    target.etNewPwdCheck = finder.castView(view, R.id.etNewPwdCheck, "field 'etNewPwdCheck'");
    view = finder.findRequiredView(source, R.id.etUserName, "field 'etUserName'");
    target.etUserName = finder.castView(view, R.id.etUserName, "field 'etUserName'");
    view = finder.findRequiredView(source, R.id.tvError, "field 'tvError'");
    target.tvError = finder.castView(view, R.id.tvError, "field 'tvError'");
    view = finder.findRequiredView(source, R.id.tlNewPwd, "field 'tlNewPwd'");
    target.tlNewPwd = finder.castView(view, R.id.tlNewPwd, "field 'tlNewPwd'");
    view = finder.findRequiredView(source, R.id.tlNewPwdCheck, "field 'tlNewPwdCheck'");
    target.tlNewPwdCheck = finder.castView(view, R.id.tlNewPwdCheck, "field 'tlNewPwdCheck'");
    view = finder.findRequiredView(source, R.id.tlResetEmail, "field 'tlResetEmail'");
    target.tlResetEmail = finder.castView(view, R.id.tlResetEmail, "field 'tlResetEmail'");
  }

  /**
   * Nulling every bound field drops the fragment's references to views that belong to a layout
   * which is going away; any handler that still touched these fields afterwards would meet null.
   */
  @Override public void unbind(T target) {
    target.rmPassFirstStep = null;
    target.rmPassSecondStep = null;
    target.rmPassThirdStep = null;
    target.btStartRemember = null;
    target.btEndRemember = null;
    target.progressView = null;
    target.etResetEmail = null;
    target.etNewPwd = null;
    target.etNewPwdCheck = null;
    target.etUserName = null;
    target.tvError = null;
    target.tlNewPwd = null;
    target.tlNewPwdCheck = null;
    target.tlResetEmail = null;
  }
}

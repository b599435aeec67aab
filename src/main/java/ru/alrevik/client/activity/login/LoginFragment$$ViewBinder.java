/*
 * Binds the twelve view fields of a LoginFragment to views found in a source by resource id,
 * through ButterKnife. bind looks up each required view, casts it to the field's declared type and
 * assigns it. unbind sets the same twelve fields back to null. The fields must be reachable from
 * this package, since they are assigned directly.
 */
package ru.alrevik.client.activity.login;

import android.view.View;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class LoginFragment$$ViewBinder<T extends ru.alrevik.client.activity.login.LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is stored in its field right after
    // being found.
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted description
    // names the field in the error, so a layout without this id stops binding at this point.
    view = finder.findRequiredView(source, R.id.snDepartment, "field 'snDepartment'");
    // castView converts the found view to the type of snDepartment; a view of another type makes
    // the cast fail and reports the same description.
    target.snDepartment = finder.castView(view, R.id.snDepartment, "field 'snDepartment'");
    view = finder.findRequiredView(source, R.id.etLogin, "field 'etLogin'");
    target.etLogin = finder.castView(view, R.id.etLogin, "field 'etLogin'");
    view = finder.findRequiredView(source, R.id.etPassword, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.etPassword, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.cbSavePassword, "field 'cbSavePassword'");
    target.cbSavePassword = finder.castView(view, R.id.cbSavePassword, "field 'cbSavePassword'");
    view = finder.findRequiredView(source, R.id.btLogin, "field 'btLogin'");
    target.btLogin = finder.castView(view, R.id.btLogin, "field 'btLogin'");
    view = finder.findRequiredView(source, R.id.btRegister, "field 'btRegister'");
    target.btRegister = finder.castView(view, R.id.btRegister, "field 'btRegister'");
    view = finder.findRequiredView(source, R.id.lvProgress, "field 'lvProgress'");
    target.lvProgress = finder.castView(view, R.id.lvProgress, "field 'lvProgress'");
    view = finder.findRequiredView(source, R.id.lvButtons, "field 'lvButtons'");
    target.lvButtons = finder.castView(view, R.id.lvButtons, "field 'lvButtons'");
    view = finder.findRequiredView(source, R.id.lvEdits, "field 'lvEdits'");
    target.lvEdits = finder.castView(view, R.id.lvEdits, "field 'lvEdits'");
    view = finder.findRequiredView(source, R.id.tvRememberPassword, "field 'tvRememberPassword'");
    target.tvRememberPassword = finder.castView(view, R.id.tvRememberPassword, "field 'tvRememberPassword'");
    view = finder.findRequiredView(source, R.id.ltPassword, "field 'ltPassword'");
    target.ltPassword = finder.castView(view, R.id.ltPassword, "field 'ltPassword'");
    view = finder.findRequiredView(source, R.id.ltLogin, "field 'ltLogin'");
    target.ltLogin = finder.castView(view, R.id.ltLogin, "field 'ltLogin'");
  }

  @Override
  public void unbind(T target) {
    target.snDepartment = null;
    target.etLogin = null;
    target.etPassword = null;
    target.cbSavePassword = null;
    target.btLogin = null;
    target.btRegister = null;
    target.lvProgress = null;
    target.lvButtons = null;
    target.lvEdits = null;
    target.tvRememberPassword = null;
    target.ltPassword = null;
    target.ltLogin = null;
  }
}

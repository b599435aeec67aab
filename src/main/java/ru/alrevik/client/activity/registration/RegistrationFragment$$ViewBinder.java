/*
 * Connects each widget field of a RegistrationFragment to its view in the inflated layout, and
 * disconnects them again. bind looks up each of the twenty-five views by id through the finder and
 * stores it on the target, cast to that field's type. unbind sets the same twenty-five fields back
 * to null. bind must run before the fragment touches any of these fields, and after unbind every
 * one of them reads null until bind runs again.
 */
package ru.alrevik.client.activity.registration;

import android.view.View;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

/**
 * Typed on T so one binder serves RegistrationFragment and any subclass of it. It writes straight
 * into the package-visible fields declared on the fragment, so the binder must stay in the
 * fragment's package.
 */
public class RegistrationFragment$$ViewBinder<T extends RegistrationFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root the finder searches. findRequiredView, by the ButterKnife contract, fails
   * instead of returning null when an id is absent, and the quoted description names the field in
   * that failure. castView then converts the found View to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view local is reused for every lookup. Each pair of lines must use the same id in
    // both calls, so that a failed cast is reported against the view that was actually found.
    view = finder.findRequiredView(source, R.id.snDepartment, "field 'snDepartment'");
    target.snDepartment = finder.castView(view, R.id.snDepartment, "field 'snDepartment'");
    view = finder.findRequiredView(source, R.id.etLastName, "field 'etLastName'");
    target.etLastName = finder.castView(view, R.id.etLastName, "field 'etLastName'");
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.tIName, "field 'tIName'");
    target.tIName = finder.castView(view, R.id.tIName, "field 'tIName'");
    view = finder.findRequiredView(source, R.id.etMiddleName, "field 'etMiddleName'");
    target.etMiddleName = finder.castView(view, R.id.etMiddleName, "field 'etMiddleName'");
    view = finder.findRequiredView(source, R.id.etEmail, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.etEmail, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.etPhone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.etPhone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.etLogin, "field 'etLogin'");
    target.etLogin = finder.castView(view, R.id.etLogin, "field 'etLogin'");
    view = finder.findRequiredView(source, R.id.etPassword, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.etPassword, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.etPasswordConfirm, "field 'etPasswordConfirm'");
    target.etPasswordConfirm = finder.castView(view, R.id.etPasswordConfirm, "field 'etPasswordConfirm'");
    view = finder.findRequiredView(source, R.id.btRegister, "field 'btRegister'");
    target.btRegister = finder.castView(view, R.id.btRegister, "field 'btRegister'");
    view = finder.findRequiredView(source, R.id.svForm, "field 'svForm'");
    target.svForm = finder.castView(view, R.id.svForm, "field 'svForm'");
    view = finder.findRequiredView(source, R.id.lvProgress, "field 'lvProgress'");
    target.lvProgress = finder.castView(view, R.id.lvProgress, "field 'lvProgress'");
    view = finder.findRequiredView(source, R.id.lvEdits, "field 'lvEdits'");
    target.lvEdits = finder.castView(view, R.id.lvEdits, "field 'lvEdits'");
    view = finder.findRequiredView(source, R.id.tlPassword, "field 'tlPassword'");
    target.tlPassword = finder.castView(view, R.id.tlPassword, "field 'tlPassword'");
    view = finder.findRequiredView(source, R.id.tlPasswordConfirm, "field 'tlPasswordConfirm'");
    target.tlPasswordConfirm = finder.castView(view, R.id.tlPasswordConfirm, "field 'tlPasswordConfirm'");
    view = finder.findRequiredView(source, R.id.ltLogin, "field 'ltLogin'");
    target.ltLogin = finder.castView(view, R.id.ltLogin, "field 'ltLogin'");
    view = finder.findRequiredView(source, R.id.ltEmail, "field 'ltEmail'");
    target.ltEmail = finder.castView(view, R.id.ltEmail, "field 'ltEmail'");
    view = finder.findRequiredView(source, R.id.ltPhone, "field 'ltPhone'");
    target.ltPhone = finder.castView(view, R.id.ltPhone, "field 'ltPhone'");
    view = finder.findRequiredView(source, R.id.cbSendSms, "field 'cbSendSms'");
    target.cbSendSms = finder.castView(view, R.id.cbSendSms, "field 'cbSendSms'");
    view = finder.findRequiredView(source, R.id.cbSendEmail, "field 'cbSendEmail'");
    target.cbSendEmail = finder.castView(view, R.id.cbSendEmail, "field 'cbSendEmail'");
    view = finder.findRequiredView(source, R.id.tvAcceptLink, "field 'tvAcceptLink'");
    target.tvAcceptLink = finder.castView(view, R.id.tvAcceptLink, "field 'tvAcceptLink'");
    view = finder.findRequiredView(source, R.id.cbAcceptPrivacy, "field 'cbAcceptPrivacy'");
    target.cbAcceptPrivacy = finder.castView(view, R.id.cbAcceptPrivacy, "field 'cbAcceptPrivacy'");
    view = finder.findRequiredView(source, R.id.lLSendSms, "field 'lLSendSms'");
    target.lLSendSms = finder.castView(view, R.id.lLSendSms, "field 'lLSendSms'");
    // spIssuePoint is the last binding. Any new bound field on the fragment needs a matching
    // lookup pair here and a matching null assignment in unbind.
    view = finder.findRequiredView(source, R.id.spIssuePoint, "field 'spIssuePoint'");
    target.spIssuePoint = finder.castView(view, R.id.spIssuePoint, "field 'spIssuePoint'");
  }

  /**
   * Clears every reference that bind set, in the same order, so the target no longer holds views
   * from a layout being torn down. Code that reads these fields after this call gets null.
   */
  @Override public void unbind(T target) {
    target.snDepartment = null;
    target.etLastName = null;
    target.etName = null;
    target.tIName = null;
    target.etMiddleName = null;
    target.etEmail = null;
    target.etPhone = null;
    target.etLogin = null;
    target.etPassword = null;
    target.etPasswordConfirm = null;
    target.btRegister = null;
    target.svForm = null;
    target.lvProgress = null;
    target.lvEdits = null;
    target.tlPassword = null;
    target.tlPasswordConfirm = null;
    target.ltLogin = null;
    target.ltEmail = null;
    target.ltPhone = null;
    target.cbSendSms = null;
    target.cbSendEmail = null;
    target.tvAcceptLink = null;
    target.cbAcceptPrivacy = null;
    target.lLSendSms = null;
    target.spIssuePoint = null;
  }
}

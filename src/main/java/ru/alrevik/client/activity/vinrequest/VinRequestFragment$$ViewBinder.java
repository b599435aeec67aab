/*
 * Binds the views of a VinRequestFragment layout to the fragment's fields and later clears them.
 * bind looks up each view under its resource id in the given source, casts it to the type of the
 * matching field and stores it on the target. unbind sets the same fields back to null. Both
 * methods cover the same thirty-three fields, so a field added to or removed from one has to
 * change in the other as well.
 */
package ru.alrevik.client.activity.vinrequest;

import android.view.View;

import butterknife.ButterKnife;

import ru.alrevik.client.R;

public class VinRequestFragment$$ViewBinder<T extends ru.alrevik.client.activity.vinrequest.VinRequestFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds a required view in source and casts it to the declared type of the
   * target field. The quoted text names the field in the error ButterKnife raises when the view is
   * absent or has another type. The first failing lookup throws, so every field after it stays
   * unset. The order of the pairs has no other effect on the result.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single holder is reused for every lookup, and each cast result is stored straight into the
    // target.
    View view;
    // The car spinner is bound in every case; the fragment hides it later for users who are not
    // logged in or who have no cars.
    view = finder.findRequiredView(source, R.id.snCar, "field 'snCar'");
    target.snCar = finder.castView(view, R.id.snCar, "field 'snCar'");
    view = finder.findRequiredView(source, R.id.etLastName, "field 'etLastName'");
    target.etLastName = finder.castView(view, R.id.etLastName, "field 'etLastName'");
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.etMiddleName, "field 'etMiddleName'");
    target.etMiddleName = finder.castView(view, R.id.etMiddleName, "field 'etMiddleName'");
    view = finder.findRequiredView(source, R.id.etPhone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.etPhone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.tvPhoneHint, "field 'tvPhoneHint'");
    target.tvPhoneHint = finder.castView(view, R.id.tvPhoneHint, "field 'tvPhoneHint'");
    view = finder.findRequiredView(source, R.id.etEmail, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.etEmail, "field 'etEmail'");
    // The VIN container and the VIN text field are separate fields because the fragment hides the
    // whole container for a right-hand wheel but edits the text inside it.
    view = finder.findRequiredView(source, R.id.llVinCode, "field 'llVinCode'");
    target.llVinCode = finder.castView(view, R.id.llVinCode, "field 'llVinCode'");
    view = finder.findRequiredView(source, R.id.etVinCode, "field 'etVinCode'");
    target.etVinCode = finder.castView(view, R.id.etVinCode, "field 'etVinCode'");
    view = finder.findRequiredView(source, R.id.tvVinCodeCounter, "field 'tvVinCodeCounter'");
    target.tvVinCodeCounter = finder.castView(view, R.id.tvVinCodeCounter, "field 'tvVinCodeCounter'");
    view = finder.findRequiredView(source, R.id.etFrameNumber, "field 'etFrameNumber'");
    target.etFrameNumber = finder.castView(view, R.id.etFrameNumber, "field 'etFrameNumber'");
    view = finder.findRequiredView(source, R.id.snYear, "field 'snYear'");
    target.snYear = finder.castView(view, R.id.snYear, "field 'snYear'");
    view = finder.findRequiredView(source, R.id.etBrand, "field 'etBrand'");
    target.etBrand = finder.castView(view, R.id.etBrand, "field 'etBrand'");
    view = finder.findRequiredView(source, R.id.etModel, "field 'etModel'");
    target.etModel = finder.castView(view, R.id.etModel, "field 'etModel'");
    view = finder.findRequiredView(source, R.id.snWheel, "field 'snWheel'");
    target.snWheel = finder.castView(view, R.id.snWheel, "field 'snWheel'");
    view = finder.findRequiredView(source, R.id.etRequestedDetails, "field 'etRequestedDetails'");
    target.etRequestedDetails = finder.castView(view, R.id.etRequestedDetails, "field 'etRequestedDetails'");
    view = finder.findRequiredView(source, R.id.snDepartment, "field 'snDepartment'");
    target.snDepartment = finder.castView(view, R.id.snDepartment, "field 'snDepartment'");
    view = finder.findRequiredView(source, R.id.btSend, "field 'btSend'");
    target.btSend = finder.castView(view, R.id.btSend, "field 'btSend'");
    view = finder.findRequiredView(source, R.id.btClearContacts, "field 'btClearContacts'");
    target.btClearContacts = finder.castView(view, R.id.btClearContacts, "field 'btClearContacts'");
    // The layout id sv feeds the field svForm, so the description names the field and not the id.
    // Renaming either one means changing this lookup and its cast together.
    view = finder.findRequiredView(source, R.id.sv, "field 'svForm'");
    target.svForm = finder.castView(view, R.id.sv, "field 'svForm'");
    // The result panel and the request-number label are bound up front even though they are only
    // shown after a request is sent.
    view = finder.findRequiredView(source, R.id.llResult, "field 'llResult'");
    target.llResult = finder.castView(view, R.id.llResult, "field 'llResult'");
    view = finder.findRequiredView(source, R.id.tvVinRequestNumber, "field 'tvVinRequestNumber'");
    target.tvVinRequestNumber = finder.castView(view, R.id.tvVinRequestNumber, "field 'tvVinRequestNumber'");
    view = finder.findRequiredView(source, R.id.llDepartment, "field 'llDepartment'");
    target.llDepartment = finder.castView(view, R.id.llDepartment, "field 'llDepartment'");
    view = finder.findRequiredView(source, R.id.btClose, "field 'btClose'");
    target.btClose = finder.castView(view, R.id.btClose, "field 'btClose'");
    view = finder.findRequiredView(source, R.id.tvPageTitle, "field 'tvPageTitle'");
    target.tvPageTitle = finder.castView(view, R.id.tvPageTitle, "field 'tvPageTitle'");
    view = finder.findRequiredView(source, R.id.tvAcceptLink, "field 'tvAcceptLink'");
    target.tvAcceptLink = finder.castView(view, R.id.tvAcceptLink, "field 'tvAcceptLink'");
    // The consent box and the two notification boxes are all required views, even when their rows
    // are hidden at run time.
    view = finder.findRequiredView(source, R.id.cbAccept, "field 'cbAccept'");
    target.cbAccept = finder.castView(view, R.id.cbAccept, "field 'cbAccept'");
    view = finder.findRequiredView(source, R.id.cbSendEmail, "field 'cbSendEmail'");
    target.cbSendEmail = finder.castView(view, R.id.cbSendEmail, "field 'cbSendEmail'");
    view = finder.findRequiredView(source, R.id.cbSendSms, "field 'cbSendSms'");
    target.cbSendSms = finder.castView(view, R.id.cbSendSms, "field 'cbSendSms'");
    // lEtPhone is the wrapper layout around the phone field and is bound separately from etPhone
    // itself.
    view = finder.findRequiredView(source, R.id.lEtPhone, "field 'lEtPhone'");
    target.lEtPhone = finder.castView(view, R.id.lEtPhone, "field 'lEtPhone'");
    view = finder.findRequiredView(source, R.id.llSendEmail, "field 'llSendEmail'");
    target.llSendEmail = finder.castView(view, R.id.llSendEmail, "field 'llSendEmail'");
    view = finder.findRequiredView(source, R.id.llSendSms, "field 'llSendSms'");
    target.llSendSms = finder.castView(view, R.id.llSendSms, "field 'llSendSms'");
    // The issue-point spinner is the last binding. A missing view here fails only after all the
    // earlier fields are already set.
    view = finder.findRequiredView(source, R.id.spIssuePoint, "field 'spIssuePoint'");
    target.spIssuePoint = finder.castView(view, R.id.spIssuePoint, "field 'spIssuePoint'");
  }

  /**
   * Clears every field that bind set, in the same order, so the fragment keeps no references to
   * views once they are released. It only drops the references; listeners and adapters on the
   * views are left as they are.
   */
  @Override public void unbind(T target) {
    target.snCar = null;
    target.etLastName = null;
    target.etName = null;
    target.etMiddleName = null;
    target.etPhone = null;
    target.tvPhoneHint = null;
    target.etEmail = null;
    target.llVinCode = null;
    target.etVinCode = null;
    target.tvVinCodeCounter = null;
    target.etFrameNumber = null;
    target.snYear = null;
    target.etBrand = null;
    target.etModel = null;
    target.snWheel = null;
    target.etRequestedDetails = null;
    target.snDepartment = null;
    target.btSend = null;
    target.btClearContacts = null;
    target.svForm = null;
    target.llResult = null;
    target.tvVinRequestNumber = null;
    target.llDepartment = null;
    target.btClose = null;
    target.tvPageTitle = null;
    target.tvAcceptLink = null;
    target.cbAccept = null;
    target.cbSendEmail = null;
    target.cbSendSms = null;
    target.lEtPhone = null;
    target.llSendEmail = null;
    target.llSendSms = null;
    target.spIssuePoint = null;
  }
}

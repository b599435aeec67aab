/*
 * Shows the logged-in user's profile, saves edits to it and deletes the user's registration.
 * initControls binds the views, hides or shows the SMS option from the local department record,
 * sets phone input filters, wires both buttons and attaches the deletion loader; loadData then
 * starts UserDataLoadTask, which fetches the user from the web service and fills the form. Saving
 * runs checkFields, then ProfileUpdateTask copies the form on the UI thread, sends it in the
 * background and, on success, updates the local user and returns to PrivateOffice. Deletion goes
 * password dialog, confirmation alert, DeleteRegistrationLoader, then DeleteRegistrationCallback,
 * with the outer mDialog shared between the confirm click and the callback.
 */
package ru.alrevik.client.activity.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.google.android.material.textfield.TextInputLayout;

import java.sql.SQLException;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Main;
import ru.alrevik.client.activity.PrivateOffice;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.fragment.base.CustomDialogFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.helper.UiHelper;
import ru.alrevik.client.helper.ValidationHelper;
import ru.alrevik.client.inputfilter.PhoneInputFilter;
import ru.alrevik.client.inputfilter.PhoneTextWatcher;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.orm.entity.User;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.SimpleResponse;
import ru.alrevik.client.ws.response.UserResponse;

/**
 * Фрагмент для отображения и изменения данных текущего пользователя
 * Для отображения данных надо получать пользователя/учреждение из БД
 */
public class ProfileFragment extends BaseFragment {

    /**
     * Fragment manager tags under which the password dialog and the deletion result dialog are
     * shown.
     */
    private static final String TAG_DIALOG_PASSWORD = "dialog_password";
    private static final String TAG_DIALOG_DELETE_REGISTRATION_COMPLETE = "dialog_delete_registration_complete";
    /**
     * Request code given to setTargetFragment for the deletion result dialog.
     */
    public static final int REQUEST_INTENT_DIALOG_DELETE_REGISTRATION_COMPLETE = 1;
    /**
     * Same id for initLoader and restartLoader, so the restarted loader replaces the one attached
     * in initControls.
     */
    private static final int LOADER_ID_DELETE_REGISTRATION = 1;

    private static final String TAG = "ProfileFragment";
    private EditText etLastName;
    private EditText etName;
    private EditText etMiddleName;
    private EditText etEmail;
    private TextInputLayout etPassword;
    private TextInputLayout etPasswordConfirm;
    private TextInputLayout etOldPassword;
    private EditText etPhone;
    private EditText etPhone2;
    private EditText etAdress;
    private Button btSave;
    private Button btDeleteRegistration;
    /**
     * Progress dialog of the deletion flow only; each AsyncTask below declares its own mDialog
     * that shadows this one.
     */
    private ProgressDialog mDialog;
    private CheckBox cbEmail;
    private CheckBox cbSMS;
    private LinearLayout lLSendSms;
    private Spinner spIssuePoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied and the view
        // is not attached here.
        View v = inflater.inflate(R.layout.fragment_profile, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Controls are bound only once the view exists, since initControls looks every widget up
        // in it.
        initControls(view);
    }

    @Override
    protected void initControls(View v) {
        etLastName = (EditText) v.findViewById(R.id.etLastName);
        etName = (EditText) v.findViewById(R.id.etName);
        etMiddleName = (EditText) v.findViewById(R.id.etMiddleName);
        etEmail = (EditText) v.findViewById(R.id.etEmail);
        etPhone = (EditText) v.findViewById(R.id.etPhone);
        etPhone2 = (EditText) v.findViewById(R.id.etPhone2);
        etAdress = (EditText) v.findViewById(R.id.etAdress);
        etOldPassword = (TextInputLayout) v.findViewById(R.id.etOldPassword);
        etPassword = (TextInputLayout) v.findViewById(R.id.etPassword);
        etPasswordConfirm = (TextInputLayout) v.findViewById(R.id.etPasswordConfirm);
        btSave = (Button) v.findViewById(R.id.btSave);
        btDeleteRegistration = (Button) v.findViewById(R.id.btDeleteRegistration);
        cbEmail = (CheckBox) v.findViewById(R.id.cbEmail);
        cbSMS = (CheckBox) v.findViewById(R.id.cbSMS);
        lLSendSms = (LinearLayout) v.findViewById(R.id.llCbSms);
        spIssuePoint = (Spinner) v.findViewById(R.id.spIssuePoint);

        //Для уведомления через СМС включено или нет (если шлюз в учреждении отсутствует)
        try {
            // Any failure here, including a missing department record where d is null and the next
            // line throws NullPointerException, goes silently to ACRA and leaves the SMS block
            // with its layout visibility.
            Department d = OrmHelper.getInstance().getDepartmentDao().queryForId(App.getDepartmentId());
            // The flag is an int; only the value 1 shows the SMS option, any other value hides it.
            lLSendSms.setVisibility(d.isHasSmsGateway() == 1 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            //Этот ексепшен только через ACRA
            ACRA.getErrorReporter().handleException(e, false);
        }

        // Filters run in array order: PhoneInputFilter first, then a cap that rejects text past 12
        // characters.
        etPhone.setFilters(new InputFilter[]{new PhoneInputFilter(), new InputFilter.LengthFilter(12)});
        // Each phone field gets its own watcher instance rather than sharing one.
        etPhone.addTextChangedListener(new PhoneTextWatcher());
        etPhone2.setFilters(new InputFilter[]{new PhoneInputFilter(), new InputFilter.LengthFilter(12)});
        etPhone2.addTextChangedListener(new PhoneTextWatcher());

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails nothing is sent; the errors stay on the fields. An
                // AsyncTask runs only once, so every click creates a new task.
                if (checkFields()) {
                    new ProfileUpdateTask().execute();
                }
            }
        });

        //При удалении регистрации просим пин-пароль. После введения пароля открываем окно
        btDeleteRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PasswordDialogFragment passDialog = new PasswordDialogFragment();
                passDialog.setOnResultListener(new PasswordDialogFragment.onResultListener() {
                    @Override
                    public void onResult(final String password) {
                        // An empty result from the password dialog ends the flow with no
                        // confirmation shown.
                        if (!password.isEmpty()) {
                            //Блокируем ориентацию на время показа этого диалога
                            App.lockScreenOrientation(getActivity());
                            // Orientation is locked just before this alert and released in
                            // onDismiss, which runs after either button, so the lock never
                            // outlives the dialog.
                            new AlertDialog.Builder(
                                    new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                                    .setMessage("Удаление личного кабинета носит необратимый характер, все Ваши данные будут удалены.")
                                    .setPositiveButton("Да, удалить", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //Не блокируем ориентацию, пока выполняется загрузка.
                                            //Чтоб можно было и покрутить экран
                                            mDialog = ProgressDialog.show(
                                                    getActivity(),
                                                    null,
                                                    "Подождите, идет удаление регистрации...");
                                            //Удаляем пользователя переданным паролем
                                            Bundle b = new Bundle();
                                            // The password reaches the loader only through these
                                            // args, read in onCreateLoader and the loader
                                            // constructor.
                                            b.putString(DeleteRegistrationLoader.ARG_PASSWORD, password);
                                            // restartLoader drops any earlier loader with this id,
                                            // including its kept mResult, so a new request is
                                            // always made; initLoader would reuse the old loader
                                            // and its result.
                                            getLoaderManager().restartLoader(LOADER_ID_DELETE_REGISTRATION, b, new DeleteRegistrationCallback());
                                        }
                                    })
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        //Снимаем блокировку по ориентации
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            App.unlockScreenOrientation(getActivity());
                                        }
                                    })
                                    .setNegativeButton("Отмена", null)
                                    .show();
                        }
                    }
                });
                // The password dialog reports back through the listener set above, not through a
                // target fragment.
                passDialog.show(getFragmentManager(), TAG_DIALOG_PASSWORD);
            }
        });
        // The spinner's adapter is later cast to SimpleCursorAdapter in
        // UserDataLoadTask.onPostExecute, so it has to be one.
        UiHelper.ConfigureIssuePointSpinner(spIssuePoint, getActivity());

        // Reattaches to an existing deletion loader after recreation so its result reaches a fresh
        // callback. On a first call the args are null, mPassword stays null, loadInBackground
        // returns null and onLoadFinished does nothing.
        getLoaderManager()
                .initLoader(LOADER_ID_DELETE_REGISTRATION, null, new DeleteRegistrationCallback());
    }

    @Override
    protected void loadData() {
        // Each call starts a new task and a new blocking progress dialog.
        new UserDataLoadTask().execute();
    }

    private class UserDataLoadTask extends AsyncTask<Void, Void, UserResponse> {
        private ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = ProgressDialog.show(
                    getActivity(),
                    "",
                    "Подождите, идет загрузка...",
                    true
            );
        }

        @Override
        protected UserResponse doInBackground(Void... params) {
            // With no logged-in user the response stays null and onPostExecute leaves the form
            // untouched.
            User u = App.getLoggedUser();
            UserResponse resp = null;
            if (u != null) {
                // Request uses the locally stored user id and password as credentials.
                resp = new WebServiceManager(getActivity(), u.getDepartment().getId()).getUserInfo(u.getId(), u.getPassword());
            }
            return resp;
        }

        @Override
        protected void onPostExecute(UserResponse uResp) {
            super.onPostExecute(uResp);
            // Dismissed only while the fragment is still attached to an activity.
            if (mDialog != null && getActivity() != null) {
                mDialog.dismiss();
            }
            if (uResp != null) {
                etLastName.setText(uResp.getLastName());
                etName.setText(uResp.getFirstName());
                etMiddleName.setText(uResp.getMiddleName());
                etEmail.setText(uResp.getEmail());
                etPhone.setText(uResp.getPhone1());
                etPhone2.setText(uResp.getPhone2());
                etAdress.setText(uResp.getDeliveryAddress());
                cbSMS.setChecked(uResp.isSmsNotify());
                cbEmail.setChecked(uResp.isEmailNotify());
                // Reset first, so an issue point id that matches no item leaves the first entry
                // selected.
                spIssuePoint.setSelection(0);
                SimpleCursorAdapter adapter = (SimpleCursorAdapter) spIssuePoint.getAdapter();
                // Linear scan comparing each adapter item id with the user's issue point id and
                // stopping at the first match; for item ids 3, 7, 9 and issue point 7 the
                // selection becomes position 1.
                for (int i = 0, n = adapter.getCount(); i < n; i++) {
                    long id = adapter.getItemId(i);
                    if (id == uResp.getIssuePointId()) {
                        spIssuePoint.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    private boolean checkFields() {
        // Every check runs even after one fails, so all invalid fields show their errors at once.
        boolean result = true;
        // Errors from an earlier attempt are cleared before the fields are checked again.
        etEmail.setError(null);
        etPhone.setError(null);
        etPhone2.setError(null);
        etOldPassword.setError(null);
        etPassword.setError(null);
        etPasswordConfirm.setError(null);
        if (etEmail.getText().toString().trim().isEmpty()) {
            etEmail.setError("Введите адрес электронной почты");
            result = false;
        } else if (!ValidationHelper.validateEmail(etEmail.getText().toString())) {
            etEmail.setError("Введите правильный адрес электронной почты");
            result = false;
        }
        if (!ValidationHelper.validatePhone(etPhone.getText().toString())) {
            etPhone.setError("Номер телефона введен неверно");
            result = false;
        }
        // The second phone is optional: two characters or fewer count as not filled in and skip
        // validation.
        if (etPhone2.getText().length() > 2) {
            if (!ValidationHelper.validatePhone(etPhone2.getText().toString())) {
                etPhone2.setError("Номер телефона введен неверно");
                result = false;
            }
        }
        // Password checks apply only when the old password is entered: it must equal the locally
        // stored one, the new one must not be blank and the confirmation must match it exactly,
        // untrimmed.
        if (!etOldPassword.getEditText().getText().toString().isEmpty()) {
            if(!App.getLoggedUser().getPassword().equals(etOldPassword.getEditText().getText().toString())){
                etOldPassword.setError("Введен неправильный пароль");
                result = false;
            }
            if (etPassword.getEditText().getText().toString().trim().isEmpty()) {
                etPassword.setError("Введите новый пароль");
                result = false;
            }
            if (etPasswordConfirm.getEditText().getText().toString().trim().isEmpty()) {
                etPasswordConfirm.setError("Подтвердите новый пароль");
                result = false;
            } else if (!etPassword.getEditText().getText().toString().equals(etPasswordConfirm.getEditText().getText().toString())) {
                etPasswordConfirm.setError("Пароли не совпадают");
                result = false;
            }
        }
        // True only when no check above set an error.
        return result;
    }

    private class ProfileUpdateTask extends AsyncTask<Void, Void, SimpleResponse> {
        private ProgressDialog mDialog;
        /**
         * Form values copied in onPreExecute so doInBackground never touches the views.
         */
        private String mPassword, mEmail, mName, mMiddleName, mLastName, mPhone, mPhone2, mAdress;
        private boolean mSendEmail, mSendSms;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = ProgressDialog.show(
                    getActivity(),
                    "",
                    "Подождите, идет сохранение...",
                    true
            );
            // An empty mPassword means no password change; it is filled only when the old password
            // field is not empty.
            mPassword = "";
            mEmail = etEmail.getText().toString().trim();
            mName = etName.getText().toString().trim();
            mMiddleName = etMiddleName.getText().toString().trim();
            mLastName = etLastName.getText().toString().trim();
            mPhone = etPhone.getText().toString().trim();
            mPhone2 = etPhone2.getText().toString().trim();
            mAdress = etAdress.getText().toString().trim();
            mSendEmail = cbEmail.isChecked();
            mSendSms = cbSMS.isChecked();
            if (!etOldPassword.getEditText().getText().toString().isEmpty()) {
                mPassword = etPassword.getEditText().getText().toString();
            }
        }

        /**
         * Views are read only in onPreExecute; the background call uses the copied fields and
         * App's user.
         */
        @SuppressWarnings("WrongThread")
        @Override
        protected SimpleResponse doInBackground(Void... params) {
            // Authenticates with the login and the current stored password and passes the new
            // password, empty when unchanged, as a separate argument.
            return new WebServiceManager(getActivity(), App.getLoggedUser().getDepartment().getId()).updateUser(App.getLoggedUser().getLogin(),
                    mEmail,
                    mName,
                    mMiddleName,
                    mLastName,
                    App.getLoggedUser().getPassword(),
                    mPhone,
                    mPhone2,
                    mPassword,
                    mAdress,
                    mSendSms,
                    mSendEmail);
        }

        @Override
        protected void onPostExecute(SimpleResponse sResp) {
            super.onPostExecute(sResp);
            if (mDialog != null && getActivity() != null) {
                mDialog.dismiss();
            }
            // Only after server-side success is the local user changed.
            if (sResp.isSuccess()) {
                //Юзера на сервере обновил. А теперь обновляем локально
                App.lockScreenOrientation(getActivity());
                try {
                    Department d = OrmHelper.getInstance().getDepartmentDao().queryForId(App.getDepartmentId());
                    User u = App.getLoggedUser();
                    // The locally stored user gets the issue point currently held by App and the
                    // new password, if one was sent, and is saved again.
                    u.setIssuePointId(App.getIssuePointId());
                    // An empty value keeps the stored password, so later requests go on using the
                    // old one.
                    if (!mPassword.isEmpty())
                        u.setPassword(mPassword);
                    App.setUser(u);
                } catch (SQLException e) {
                    // A local save failure is only logged; the success dialog below is still
                    // shown.
                    Log.e(TAG, "Ошибка сохранения пользователя", e);
                }
                //После сохранения профиля возвращаемся в личный кабинет
                new AlertDialog.Builder(
                        new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                        .setMessage("Личные данные сохранены")
                        .setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Pressing OK leaves the profile for PrivateOffice.
                                ActivityHelper.startActivity(getActivity(), PrivateOffice.class, true);
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                App.unlockScreenOrientation(getActivity());
                            }
                        })
                        .show();
            } else {
                // Same lock and release pairing as the success branch, around the error dialog.
                App.lockScreenOrientation(getActivity());
                new AlertDialog.Builder(
                        new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                        .setMessage("Во время обновления возникли ошибки.\n" + sResp.getError())
                        .setPositiveButton("ОК", null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                App.unlockScreenOrientation(getActivity());
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Удаление регистрации
     */
    private static class DeleteRegistrationLoader extends AsyncTaskLoader<SimpleResponse> {

        /**
         * Bundle key shared by the confirm click and this constructor.
         */
        public static final String ARG_PASSWORD = "password";

        /**
         * Stays null when the loader is created with null args, which prevents any request.
         */
        private String mPassword;

        /**
         * Last delivered result; kept so onStartLoading does not repeat a finished request.
         */
        private SimpleResponse mResult;

        public DeleteRegistrationLoader(Context context, Bundle args) {
            super(context);
            if (args != null) {
                // A missing key gives an empty string, which loadInBackground also treats as
                // nothing to send.
                mPassword = args.getString(ARG_PASSWORD, "");
            }
        }

        @Override
        public SimpleResponse loadInBackground() {
            SimpleResponse result = null;
            // TextUtils.isEmpty covers both null and empty, so either case returns null without a
            // network call.
            if (!TextUtils.isEmpty(mPassword)) {
                result = new WebServiceManager(getContext(), App.getLoggedUser().getDepartment().getId()).dropUser(App.getLoggedUser().getId(), mPassword);
            }
            return result;
        }

        @Override
        public void deliverResult(SimpleResponse data) {
            // Stored before delivery so that a later onStartLoading sees the result.
            mResult = data;
            super.deliverResult(data);
        }

        @Override
        protected void onStartLoading() {
            // A load is forced only while no result has been kept, so a finished request is not
            // sent again when the loader restarts.
            if (mResult == null) {
                forceLoad();
            }
        }

    }

    /**
     * Callback выполнения удаления регистрации
     */
    private class DeleteRegistrationCallback implements LoaderManager.LoaderCallbacks<SimpleResponse> {

        @Override
        public Loader<SimpleResponse> onCreateLoader(int id, Bundle args) {
            // args is the password bundle from restartLoader, or null from initLoader.
            return new DeleteRegistrationLoader(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<SimpleResponse> loader, SimpleResponse data) {

            // The field is null when this fragment instance never showed the deletion progress
            // dialog.
            if (mDialog != null && getActivity() != null) {
                mDialog.dismiss();
            }
            // A null result means no request was made, so no dialog is shown.
            if (data != null) {
                final String ARG_DIALOG_MESSAGE = "dialog_message";

                //Результат
                final CustomDialogFragment dContext = new CustomDialogFragment();
                final Bundle args = new Bundle();

                if (data.isSuccess()) {

                    //Выход из учетной записи
                    App.logout();
                    ActivityHelper.startActivity(getActivity(), Main.class, true);

                    args.putString(ARG_DIALOG_MESSAGE, "Учетная запись успешно удалена.");

                } else {

                    args.putString(ARG_DIALOG_MESSAGE, "При удалении учетной записи произошла ошибка.\n" + data.getError());

                }

                dContext.setArguments(args);
                // Targets this fragment with the request code so the result dialog can report back
                // to it.
                dContext.setTargetFragment(ProfileFragment.this, REQUEST_INTENT_DIALOG_DELETE_REGISTRATION_COMPLETE);
                dContext.show(getFragmentManager(), TAG_DIALOG_DELETE_REGISTRATION_COMPLETE);

            }

        }

        @Override
        public void onLoaderReset(Loader<SimpleResponse> loader) {

        }
    }
}

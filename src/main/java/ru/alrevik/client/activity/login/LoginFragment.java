/*
 * Login screen: a CursorLoader fills a department spinner, the spinner choice is kept in App's
 * department id, and a background task sends the login and password to the web service. A cart
 * with items makes a department change ask first; confirming clears the cart and restarts the
 * Login screen. A successful reply becomes a User stored in App, after which PrivateOffice opens.
 * initControls must create mDepartmentAdapter and bind the views before the loader started in
 * loadData delivers, because onLoadFinished writes into that adapter. mSelectedDepartmentId
 * carries the stored department from loadData to the moment the cursor arrives.
 */
package ru.alrevik.client.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Date;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Login;
import ru.alrevik.client.activity.PrivateOffice;
import ru.alrevik.client.activity.Registration;
import ru.alrevik.client.activity.RememberPassword;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.helper.SharedPrefsHelper;
import ru.alrevik.client.orm.Contract;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.orm.entity.User;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.LoginResponse;

public class LoginFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "LoginFragment";

    /**
     * Used both to start the loader and to route each loader callback back to the departments
     * code.
     */
    public static final int LOADER_DEPARTMENTS = 1;

    @Bind(R.id.snDepartment) Spinner snDepartment;

    @Bind(R.id.etLogin) EditText etLogin;
    @Bind(R.id.etPassword) EditText etPassword;

    @Bind(R.id.cbSavePassword) CheckBox cbSavePassword;

    @Bind(R.id.btLogin) Button btLogin;
    @Bind(R.id.btRegister) Button btRegister;

    @Bind(R.id.lvProgress) LinearLayout lvProgress;
    @Bind(R.id.lvButtons) LinearLayout lvButtons;

    @Bind(R.id.lvEdits) LinearLayout lvEdits;

    @Bind(R.id.tvRememberPassword) TextView tvRememberPassword;

    @Bind(R.id.ltPassword) TextInputLayout ltPassword;
    @Bind(R.id.ltLogin) TextInputLayout ltLogin;

    private SimpleCursorAdapter mDepartmentAdapter;

    /**
     * Snapshot of App's department id taken in loadData; 0 means none stored, and then nothing is
     * reselected when the cursor arrives.
     */
    private int mSelectedDepartmentId;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        switch (id) {
            case LOADER_DEPARTMENTS:
                Uri uri = Contract.Department.CONTENT_URI;
                // The second column is an SQL expression aliased city_name, which the adapter
                // displays; a row with city_name "A" and address "B" shows as "A, B", and the
                // ORDER BY on city_name sorts by that combined text.
                String query    = "(city_name || ', ' || address) AS city_name";
                // SimpleCursorAdapter needs an _id column; it also becomes the spinner item id
                // that the rest of the class treats as the department id.
                String[] projection = { "_id", query };
                String sortOrder = "city_name ASC";

                return new CursorLoader(getActivity(), uri, projection, null, null, sortOrder);
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int loaderId = loader.getId();
        switch (loaderId) {
            case LOADER_DEPARTMENTS:
                onLoadFinishedDepartments(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        int loaderId = loader.getId();
        switch (loaderId) {
            case LOADER_DEPARTMENTS:
                // Takes the cursor away from the adapter so it no longer reads a cursor the loader
                // is about to drop.
                mDepartmentAdapter.swapCursor(null);
                break;
        }
    }

    private void onLoadFinishedDepartments(Cursor cursor) {
        // swapCursor does not close the previous cursor; the loader keeps ownership of its
        // cursors.
        mDepartmentAdapter.swapCursor(cursor);

        if (mSelectedDepartmentId > 0) {
            // Restores the department stored before loading, so the spinner does not stay on its
            // first row after new data arrives.
            ActivityHelper.selectSpinnerItem(snDepartment, mSelectedDepartmentId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_login, null);
    }

    @Override
    protected void initControls(View view) {
        // Must run before the listeners below, since every annotated field is null until bound.
        ButterKnife.bind(this, view);

        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Department id 0 means no office is chosen yet, so a warning is shown instead of
                // starting a login.
                if (App.getDepartmentId() == 0) {
                    // Orientation stays locked while the dialog is open; the dismiss listener
                    // unlocks it however the dialog closes.
                    App.lockScreenOrientation(getActivity());
                    new AlertDialog.Builder(new ContextThemeWrapper(v.getContext(), R.style.AppTheme_Dialog))
                            .setMessage("Необходимо выбрать офис обслуживания из выпадающего списка")
                            .setPositiveButton(android.R.string.yes, null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    App.unlockScreenOrientation(getActivity());
                                }
                            }).show();
                    return;
                }

                // The task starts only when both fields hold non-blank text.
                if (checkFields()) {
                    new LoginTask().execute();
                }
            }
        });

        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startActivity(getActivity(), Registration.class, true);
            }
        });

        tvRememberPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startActivity(getActivity(), RememberPassword.class, true);
            }
        });

        // Starts with no cursor and shows the city_name column in text1; flags 0 turns off
        // automatic requery, since the loader supplies new cursors.
        mDepartmentAdapter = new SimpleCursorAdapter(getActivity(),
                android.R.layout.simple_spinner_item,
                null,
                new String[] { "city_name" },
                new int[] { android.R.id.text1 },
                0);
        mDepartmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        snDepartment.setAdapter(mDepartmentAdapter);

        snDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, final long id) {
                // id is the selected row's _id. Example: App holds 3 and the cart has items, so
                // choosing row 5 asks first; with an empty cart 5 is stored at once. Choosing 3
                // again does nothing, which keeps the reselection in the dialog callbacks from
                // looping.
                if (App.getDepartmentId() != (int) id && App.getShoppingCartManager().hasItems()) {

                    App.lockScreenOrientation(getActivity());
                    new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                            .setTitle("Внимание")
                            .setMessage("Смена офиса обслуживания приведет к очистке корзины.")
                            .setPositiveButton("Сменить офис",  new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Empties the cart; the flag is true only when a user is
                                    // logged in.
                                    App.getShoppingCartManager().clear(App.getLoggedUser() != null);
                                    App.setDepartmentId((int) id);
                                    // Reopens the Login screen so it reloads under the new
                                    // department.
                                    ActivityHelper.startActivity(getActivity(), Login.class, true);
                                }
                            })
                            .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Puts the spinner back on the department App still holds.
                                    ActivityHelper.selectSpinnerItem(snDepartment, App.getDepartmentId());
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Runs after either button. After a confirmed change App
                                    // already holds the new id, so the spinner stays on it; this
                                    // reselection then matches App and takes neither branch above.
                                    ActivityHelper.selectSpinnerItem(snDepartment, App.getDepartmentId());
                                    App.unlockScreenOrientation(getActivity());
                                }
                            })
                            .show();
                } else if (App.getDepartmentId() != (int) id) {
                    App.setDepartmentId((int) id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Clears old errors first, then checks login before password and stops at the first blank one;
     * text is trimmed, so only spaces counts as empty.
     */
    private boolean checkFields() {
        ltLogin.setError(null);
        ltPassword.setError(null);

        if (etLogin.getText().toString().trim().isEmpty()) {
            ltLogin.setError("Введите логин");

            return false;
        }
        if (etPassword.getText().toString().trim().isEmpty()) {
            ltPassword.setError("Введите пароль");

            return false;
        }

        return true;
    }

    /**
     * Reads the inputs in onPreExecute on the UI thread, so doInBackground works only on the
     * copied strings and id.
     */
    private class LoginTask extends AsyncTask<Void, Void, LoginResponse> {
        private String  mLogin;
        private String  mPassword;
        private int     mDepartmentId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mLogin          = etLogin.getText().toString();
            mPassword       = etPassword.getText().toString();
            // The department sent to the server is the selected row's _id.
            mDepartmentId   = (int) snDepartment.getSelectedItemId();

            ltPassword.setError(null);

            // Активируем ProgressBar
            lvProgress.setVisibility(View.VISIBLE);
            lvButtons.setVisibility(View.GONE);

            // Отключаем поля ввода
            for (int i = 0; i < lvEdits.getChildCount(); i++) {
                lvEdits.getChildAt(i).setEnabled(false);
            }
        }

        @Override
        protected LoginResponse doInBackground(Void... params) {
            // Пытаемся залогиниться
            WebServiceManager wsManager = new WebServiceManager(getActivity(), mDepartmentId);
            // A null result is treated below as a failed request to the server.
            return wsManager.login(mLogin, mPassword);
        }

        @Override
        protected void onPostExecute(LoginResponse loginResponse) {
            super.onPostExecute(loginResponse);

            // The fragment is no longer attached, so no views or Toasts are touched.
            if (getActivity() == null) {
                return;
            }

            // Дезактивируем ProgressBar
            lvProgress.setVisibility(View.GONE);
            lvButtons.setVisibility(View.VISIBLE);

            // Включаем поля ввода
            for (int i = 0; i < lvEdits.getChildCount(); i++) {
                lvEdits.getChildAt(i).setEnabled(true);
            }

            // Three outcomes: no response, a rejected login, or an accepted one.
            if (loginResponse != null) {
                if (loginResponse.isLogged()) {
                    // Формируем пользователя из ответа сервера
                    User user = saveUser(loginResponse, (int) snDepartment.getSelectedItemId());
                    if (user != null) {
                        // The checkbox state is passed as the second argument alongside the user.
                        App.setUser(user, cbSavePassword.isChecked());
                        BaseActivity.ShoppingCartPreloaded = false;
                        // Resets the cart preload flag and removes the stored TrayGUID value
                        // before the private office opens.
                        SharedPrefsHelper.ClearValue("TrayGUID");
                        ActivityHelper.startActivity(getActivity(), PrivateOffice.class, true);
                    } else {
                        Toast.makeText(getActivity(), "При сохранении пользователя произошла ошибка", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A rejected login shows the server's message under the password field and
                    // clears the password.
                    ltPassword.setError(loginResponse.getError());
                    etPassword.setText("");
                }
            } else {
                Toast.makeText(getActivity(), "Возникла ошибка при обращении к серверу. Попробуйте повторить позднее.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds a User in memory from the response and the department found by id in the department
     * DAO. Any exception is reported through ACRA and gives null, as does a null response; the
     * caller shows an error Toast for null.
     */
    private User saveUser(LoginResponse loginResponse, int departmentId) {
        User user = null;

        if (loginResponse != null) {
            try {
                Department department = OrmHelper.getInstance().getDepartmentDao().queryForId(departmentId);

                user = new User();
                user.setId(loginResponse.getUserId());
                user.setLogin(loginResponse.getLogin());
                user.setPassword(loginResponse.getPassword());
                user.setLastLoginDate(new Date());
                user.setDepartment(department);
                user.setUserType(loginResponse.getUserType());
                user.setIssuePointId(loginResponse.getIssuePointId());
            } catch (Exception e) {
                ACRA.getErrorReporter().handleException(e);
                return null;
            }
        }

        return user;
    }

    @Override
    protected void loadData() {
        // Taken before the loader starts so onLoadFinishedDepartments can reselect it.
        mSelectedDepartmentId = App.getDepartmentId();
        // initLoader reuses a loader already running under this id and delivers its latest cursor
        // instead of querying again.
        getLoaderManager().initLoader(LOADER_DEPARTMENTS, null, this);

        User user = App.getLoggedUser();
        // A logged user's login and password fill the fields and the checkbox is ticked.
        if (user != null) {
            etLogin.setText(user.getLogin());
            etPassword.setText(user.getPassword());
            cbSavePassword.setChecked(true);
        }
    }
}

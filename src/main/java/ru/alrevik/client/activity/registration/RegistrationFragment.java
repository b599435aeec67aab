/*
 * Shows a client registration form, checks its input and submits it to the web service in the
 * background. The department spinner is filled by a cursor loader over the local department table,
 * and changing the selection may clear the shopping cart and restart the registration screen.
 * initControls binds the views and wires the listeners, and loadData then starts the loader and
 * prefills the phone. Pressing register runs checkFields, requires the privacy box and starts
 * RegisterTask, which checks for an existing login or email, registers, and on success offers to
 * log the new user in and open the private office.
 */
package ru.alrevik.client.activity.registration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

import java.sql.SQLException;
import java.util.Date;

import org.acra.ACRA;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.PrivateOffice;
import ru.alrevik.client.activity.Registration;
import ru.alrevik.client.activity.base.BaseActivity;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.helper.UiHelper;
import ru.alrevik.client.helper.ValidationHelper;
import ru.alrevik.client.inputfilter.PhoneInputFilter;
import ru.alrevik.client.inputfilter.PhoneTextWatcher;
import ru.alrevik.client.orm.Contract;
import ru.alrevik.client.orm.OrmHelper;
import ru.alrevik.client.orm.entity.Department;
import ru.alrevik.client.orm.entity.User;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.CheckUserResponse;
import ru.alrevik.client.ws.response.RegisterResponse;

public class RegistrationFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>
{

	/**
	 * Loader id shared by onCreateLoader, onLoadFinished and onLoaderReset. All three ignore any
	 * other id.
	 */
	public static final int LOADER_DEPARTMENTS = 1;

	private static final String TAG = "RegistrationFragment";

	@Bind(R.id.lvProgress)
	LinearLayout lvProgress;
	@Bind(R.id.lvEdits)
	LinearLayout lvEdits;

	@Bind(R.id.snDepartment)
	Spinner		snDepartment;
	@Bind(R.id.etLastName)
	EditText	etLastName;
	@Bind(R.id.etName)
	EditText	etName;
	@Bind(R.id.etMiddleName)
	EditText	etMiddleName;
	@Bind(R.id.etEmail)
	EditText	etEmail;
	@Bind(R.id.etPhone)
	EditText	etPhone;
	@Bind(R.id.etLogin)
	EditText	etLogin;
	@Bind(R.id.etPassword)
	EditText	etPassword;
	@Bind(R.id.etPasswordConfirm)
	EditText	etPasswordConfirm;

	@Bind(R.id.cbSendSms)
	CheckBox	cbSendSms;
	@Bind(R.id.cbSendEmail)
	CheckBox	cbSendEmail;

	@Bind(R.id.btRegister)
	Button	btRegister;

	@Bind(R.id.tIName)
	TextInputLayout	tIName;

	@Bind(R.id.svForm)
	ScrollView	svForm;
	@Bind(R.id.tlPassword)
	TextInputLayout	tlPassword;
	@Bind(R.id.tlPasswordConfirm)
	TextInputLayout	tlPasswordConfirm;
	@Bind(R.id.ltLogin)
	TextInputLayout	ltLogin;
	@Bind(R.id.ltEmail)
	TextInputLayout	ltEmail;
	@Bind(R.id.ltPhone)
	TextInputLayout	ltPhone;
	@Bind(R.id.tvAcceptLink)
	TextView		tvAcceptLink;
	@Bind(R.id.cbAcceptPrivacy)
	CheckBox		cbAcceptPrivacy;
	@Bind(R.id.lLSendSms)
	LinearLayout	lLSendSms;
	@Bind(R.id.spIssuePoint)
	Spinner			spIssuePoint;

	/**
	 * Created in initControls with no cursor; the loader callbacks swap the department cursor in
	 * and out. initControls must therefore run before the loader delivers data.
	 */
	private SimpleCursorAdapter mDepartmentAdapter;
	/**
	 * Department id to preselect once the cursor arrives, taken from App in loadData. Zero or less
	 * means no preselection.
	 */
	private int					mSelectedDepartmentId;
	/**
	 * Makes the required-field markers apply only on the first initControls call for this
	 * instance; later calls skip them.
	 */
	private boolean				mHintInited	= false;

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		switch (id)
		{
		case LOADER_DEPARTMENTS:
			// Projects _id, which SimpleCursorAdapter requires, plus the city joined to the
			// address with a comma, aliased back to city_name so the adapter's mapping still finds
			// it. Rows are sorted by that joined text.
			return new CursorLoader(getActivity(), Contract.Department.CONTENT_URI, new String[] { "_id",
					"(city_name || ', ' || address) AS city_name"}, null,
					null, "city_name ASC");
		}
		// Any id other than LOADER_DEPARTMENTS gets no loader.
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		switch (loader.getId())
		{
		case LOADER_DEPARTMENTS:
			onLoadFinishedDepartments(cursor);
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		switch (loader.getId())
		{
		case LOADER_DEPARTMENTS:
			// Drops the cursor so the adapter no longer holds one the loader is releasing.
			mDepartmentAdapter.swapCursor(null);
			break;
		}
	}

	private void onLoadFinishedDepartments(Cursor cursor)
	{
		mDepartmentAdapter.swapCursor(cursor);
		// Selecting by id works only once the adapter holds rows, which is why it happens here
		// after the swap rather than in loadData.
		if (mSelectedDepartmentId > 0)
			ActivityHelper.selectSpinnerItem(snDepartment, mSelectedDepartmentId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with a null root, so the view is not attached here and its root layout params
		// are not resolved against the container.
		return inflater.inflate(R.layout.fragment_registration, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initControls(view);
	}

	@Override
	protected void initControls(View view)
	{
		// Must come first: every bound field used below is null until this fills it.
		ButterKnife.bind(this, view);

		try
		{
			// Shows the SMS opt-in row only when the current department's gateway flag equals 1,
			// and hides it otherwise. A lookup failure is reported to ACRA and leaves the row as
			// the layout defines it.
			final Department department = OrmHelper.getInstance().getDepartmentDao().queryForId(App.getDepartmentId());
			if (lLSendSms != null & department != null)
				lLSendSms.setVisibility((department.isHasSmsGateway() == 1) ? View.VISIBLE : View.GONE);
		}
		catch (Exception e)
		{
			ACRA.getErrorReporter().handleException(e, false);
		}

		// Caps the phone at 12 characters, for example the "+7" prefix plus ten digits.
		// PhoneInputFilter runs before the length cap on each edit.
		etPhone.setFilters(new InputFilter[] { new PhoneInputFilter(), new InputFilter.LengthFilter(12) });
		etPhone.addTextChangedListener(new PhoneTextWatcher());

		SpannableString vSpanTxt = new SpannableString("Согласен с конфиденциальностью");
		// Only the text from the privacy word to the end of the string is clickable. A click opens
		// the site's privacy offer page in a custom tab.
		vSpanTxt.setSpan(new ClickableSpan()
		{
			@Override
			public void onClick(View textView)
			{
				App.openInChromeCustomTab(getContext(), String.format("http://%s/pdoffer", App.getWebSite()));
			}
		}, vSpanTxt.toString().indexOf("конфиденциальностью"), vSpanTxt.length(), 0);

		// LinkMovementMethod is what routes touches to the ClickableSpan. Without it the span
		// still renders but does not respond.
		tvAcceptLink.setMovementMethod(LinkMovementMethod.getInstance());
		tvAcceptLink.setText(vSpanTxt, TextView.BufferType.SPANNABLE);

		btRegister.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Registration starts only when checkFields passes and the privacy box is checked.
				// Otherwise a dialog explains why, and screen orientation stays locked until the
				// dialog is dismissed.
				if (checkFields())
				{
					if (cbAcceptPrivacy.isChecked())
					{
						new RegisterTask().execute();
					}
					else
					{
						App.lockScreenOrientation(getActivity());
						new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
								.setMessage("Для продолжения регистрации Вы должны: согласиться с условиями конфиденциальности")
								.setPositiveButton("ОК", null).setOnDismissListener(new DialogInterface.OnDismissListener()
								{
									@Override
									public void onDismiss(DialogInterface dialog)
									{
										App.unlockScreenOrientation(getActivity());
									}
								}).show();
					}
				}
			}
		});

		mDepartmentAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_item, null, new String[] { "city_name" },
				new int[] { android.R.id.text1 }, 0);
		mDepartmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		snDepartment.setAdapter(mDepartmentAdapter);
		snDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// Fires for every selection, including ones made in code. When the id equals the
			// stored department, as after selectSpinnerItem with App.getDepartmentId(), no dialog
			// appears.
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, final long l)
			{
				final int oldOfficeId = App.getDepartmentId();
				// The item id is the department _id from the cursor, narrowed to int.
				final int newOfficeId = (int) l;

				// switching the office empties the shopping cart, so ask first
				if (oldOfficeId != newOfficeId && App.getShoppingCartManager().hasItems())
				{
					App.lockScreenOrientation(getActivity());

					new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog)).setTitle("Внимание")
							.setMessage("Смена офиса обслуживания приведет к очистке корзины.")
							.setPositiveButton("Сменить офис", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// Confirming clears the cart, stores the new department and
									// reopens the registration screen for it.
									App.getShoppingCartManager().clear(false);
									App.setDepartmentId((int) l);
									ActivityHelper.startActivity(getActivity(), Registration.class, true);
								}
							}).setNegativeButton("Отмена", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// Cancel and dismiss both reselect the stored department, so
									// the spinner returns to the office that was in effect. After
									// a confirm, the dismiss handler selects the new id, which is
									// already stored.
									ActivityHelper.selectSpinnerItem(snDepartment, App.getDepartmentId());
								}
							}).setOnDismissListener(new DialogInterface.OnDismissListener()
							{
								@Override
								public void onDismiss(DialogInterface dialog)
								{
									ActivityHelper.selectSpinnerItem(snDepartment, App.getDepartmentId());
									App.unlockScreenOrientation(getActivity());
								}
							}).show();
				}
				// These calls run at once with the picked id, whether or not a confirmation dialog
				// is still open.
				UiHelper.ReConfigureIssuePointSpinner(spIssuePoint, getActivity(), (int) l);
				UiHelper.ReConfigureDepartmentsSpinner(snDepartment, getActivity(), (int) l);
			}

			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});

		if (!mHintInited)
		{
		    ActivityHelper.applyEditTextRequired(tIName);
		    ActivityHelper.applyEditTextRequired(ltEmail);
		    ActivityHelper.applyEditTextRequired(ltLogin);
		    ActivityHelper.applyEditTextRequired(tlPassword);
		    ActivityHelper.applyEditTextRequired(tlPasswordConfirm);
		    ActivityHelper.applyEditTextRequired(ltPhone);
		    mHintInited = true;
		}

		etLogin.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean b)
			{
				// The hint shows only while the field has focus and is cleared when focus leaves.
				etLogin.setHint(b ? "Придумайте логин" : "");
			}
		});

		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean b)
			{
				etPassword.setHint(b ? "Придумайте пароль" : "");
			}
		});

		etPasswordConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean b)
			{
				etPasswordConfirm.setHint(b ? "Повторите пароль" : "");
			}
		});

		// Sets up the issue-point spinner at start. Later department selections reconfigure it
		// with the selected id.
		UiHelper.ConfigureIssuePointSpinner(spIssuePoint, getActivity());
	}

	@Override
	protected void loadData()
	{
		// Stored before initLoader, because a loader that already holds a cursor can deliver it
		// right away, and onLoadFinishedDepartments reads this value.
		mSelectedDepartmentId = App.getDepartmentId();
		getLoaderManager().initLoader(LOADER_DEPARTMENTS, null, this);
		// The "+7" prefix alone is 2 characters long, which checkFields treats as no phone
		// entered.
		etPhone.setText("+7");
	}

	private boolean checkFields()
	{
		etEmail.setError(null); // clear errors from previous attempt
		etPhone.setError(null); // clear errors from previous attempt
		etLogin.setError(null); // clear errors from previous attempt
		etPassword.setError(null); // clear errors from previous attempt
		etPasswordConfirm.setError(null); // clear errors from previous attempt

		// vResult collects every failure so that all invalid fields show their errors. vHasFocus
		// sends focus and scrolling only to the first failure, in this order: email, phone, login,
		// name, password, confirmation. For example, if both email and login are empty, both show
		// errors but focus goes to email.
		boolean vResult = true;
		boolean vHasFocus = false;

		if (etEmail.getText().toString().trim().isEmpty())
		{
			vResult = false;
			etEmail.setError("Введите адрес электронной почты");
			etEmail.requestFocus();
			vHasFocus = true;
			svForm.scrollTo(0, etEmail.getBottom());
		}
		else if (!ValidationHelper.validateEmail(etEmail.getText().toString()))
		{
			vResult = false;
			etEmail.setError("Введите правильный адрес электронной почты");
			etEmail.requestFocus();
			vHasFocus = true;
			svForm.scrollTo(0, etEmail.getBottom());
		}

		// Example: "+7" has length 2, so it is reported as missing and skips the format check
		// below, which needs more than 2 characters. "+7999" has length 5 and goes to
		// validatePhone instead. The missing-phone branch sets an error but moves no focus.
		if (etPhone.getText().toString().trim().length() < 3)
		{
			vResult = false;
			etPhone.setError("Введите номер телефона");
		}
 		if ( etPhone.getText().toString().length() > 2 && !ValidationHelper.validatePhone(etPhone.getText().toString()) )
		{
			vResult = false;
			etPhone.setError("Номер телефона введен неверно");
			if (!vHasFocus)
			{
				etPhone.requestFocus();
				vHasFocus = true;
				svForm.scrollTo(0, etPhone.getBottom());
			}
		}

		if (etLogin.getText().toString().trim().isEmpty())
		{
			vResult = false;
			etLogin.setError("Введите логин");
			if (!vHasFocus)
			{
				etLogin.requestFocus();
				vHasFocus = true;
				svForm.scrollTo(0, etLogin.getBottom());
			}
		}

		if (etName.getText().toString().trim().isEmpty())
		{
			vResult = false;
			etName.setError("Введите имя");
			if (!vHasFocus)
			{
				etName.requestFocus();
				vHasFocus = true;
				svForm.scrollTo(0, etName.getBottom());
			}
		}


		if (etPassword.getText().toString().trim().isEmpty())
		{
			vResult = false;
			etPassword.setError("Введите пароль");
			if (!vHasFocus)
			{
				etPassword.requestFocus();
				vHasFocus = true;
				svForm.scrollTo(0, etPassword.getBottom());
			}
		}

		// The match check runs only when the confirmation is non-empty. It compares untrimmed
		// text, so a trailing space in one field makes the two differ.
		if (etPasswordConfirm.getText().toString().trim().isEmpty())
		{
			vResult = false;
			etPasswordConfirm.setError("Введите пароль");
			if (!vHasFocus)
			{
				etPasswordConfirm.requestFocus();
				vHasFocus = true;
				svForm.scrollTo(0, etPasswordConfirm.getBottom());
			}
		}
		else if (!etPassword.getText().toString().equals(etPasswordConfirm.getText().toString()))
		{
			vResult = false;
			etPasswordConfirm.setError("Пароли не совпадают");
			if (!vHasFocus)
			{
				etPasswordConfirm.requestFocus();
				vHasFocus = true;
				svForm.scrollTo(0, etPasswordConfirm.getBottom());
			}
		}
		return vResult;
	}

	/**
	 * Runs one registration attempt. onPreExecute copies all form values on the UI thread, so
	 * doInBackground never reads views.
	 */
	private class RegisterTask extends AsyncTask<Void, Void, RegisterResponse>
	{
		/**
		 * Stays empty unless a duplicate login or email was found. onPostExecute shows a dialog
		 * only when this is set.
		 */
		private String	mErrorMessage	= "";

		private int		mDepartmentId;
		private String	mLogin;
		private String	mEmail;
		private String	mName;
		private String	mMiddleName;
		private String	mLastName;
		private String	mPassword;
		private String	mPhone;
		private boolean	mSendSms;
		private boolean	mSendEmail;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			lvProgress.setVisibility(View.VISIBLE);
			// Disables the direct children of lvEdits and hides the button while the task runs, so
			// no second attempt can start until onPostExecute restores them.
			for (int index = 0; index < lvEdits.getChildCount(); index++)
				lvEdits.getChildAt(index).setEnabled(false);
			btRegister.setVisibility(View.GONE);

			mLogin = etLogin.getText().toString();
			mEmail = etEmail.getText().toString();
			mName = etName.getText().toString();
			mMiddleName = etMiddleName.getText().toString();
			mLastName = etLastName.getText().toString();
			mPassword = etPassword.getText().toString();
			mPhone = etPhone.getText().toString();
			// The selected spinner item id, which is the department _id.
			mDepartmentId = (int) snDepartment.getSelectedItemId();
			mSendSms = cbSendSms.isChecked();
			mSendEmail = cbSendEmail.isChecked();

		}

		@Override
		protected RegisterResponse doInBackground(Void... voids)
		{
			// The manager is built for the department picked in the spinner. The same id is used
			// later to look up the department for the new user.
			WebServiceManager manager = new WebServiceManager(getActivity(), mDepartmentId);
			CheckUserResponse vResponse = manager.checkUserByLogin(mEmail, mLogin);
			// Each of the three duplicate cases ends the task with null and a message. If the
			// check response is not successful, or it finds neither a duplicate login nor a
			// duplicate email, registration proceeds.
			if (vResponse.isSuccess())
			{
				if (vResponse.isUserExistsByEmail() && !vResponse.isUserExistsByLogin())
				{
					mErrorMessage = "Пользователь с таким email-адресом существует";
					return null;
				}
				else if (!vResponse.isUserExistsByEmail() && vResponse.isUserExistsByLogin())
				{
					mErrorMessage = "Пользователь с таким логином существует";
					return null;
				}
				else if (vResponse.isUserExistsByEmail() && vResponse.isUserExistsByLogin())
				{
					mErrorMessage = "Пользователь с таким логином и email-адресом существует";
					return null;
				}
			}

			// Sends the snapshot taken in onPreExecute. The department id reaches the service only
			// through the manager, not through these arguments.
			return manager.registerUser(mLogin, mEmail, mName, mMiddleName, mLastName, mPassword, mPhone, mSendSms, mSendEmail);
		}

		@Override
		protected void onPostExecute(final RegisterResponse result)
		{
			super.onPostExecute(result);

			// If the fragment is no longer attached to an activity, nothing is touched, and the
			// views stay as onPreExecute left them.
			if (getActivity() == null)
				return;

			lvProgress.setVisibility(View.GONE);
			for (int i = 0; i < lvEdits.getChildCount(); i++)
				lvEdits.getChildAt(i).setEnabled(true);
			btRegister.setVisibility(View.VISIBLE);

			// A null result with an empty message shows nothing beyond the re-enabled form.
			if (result == null)
			{
				if (!mErrorMessage.isEmpty())
				{
					App.lockScreenOrientation(getActivity());
					new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog)).setMessage(mErrorMessage)
							.setPositiveButton("ОК", null).setOnDismissListener(new DialogInterface.OnDismissListener()
							{
								public void onDismiss(DialogInterface dialog)
								{
									if (getActivity() != null)
										App.unlockScreenOrientation(getActivity());
								}
							}).show();
				}
			}
			else if (result.isSuccess())
			{
				App.lockScreenOrientation(getActivity());
				new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
						.setMessage("Вы успешно зарегистрировались. Нажмите Войти, после чего произойдет вход в Ваш личный кабинет.")
						.setOnDismissListener(new DialogInterface.OnDismissListener()
						{
							@Override
							public void onDismiss(DialogInterface dialog)
							{
								App.unlockScreenOrientation(getActivity());
							}
						}).setPositiveButton("Войти", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// If the department lookup throws, user stays null and only the
								// log entry remains; the dialog closes without logging in.
								User user = null;
								try
								{
									Department department = OrmHelper.getInstance().getDepartmentDao().queryForId(mDepartmentId);

									user = new User();
									// The account id comes from the server response, while the
									// login and password come from the snapshot rather than the
									// current text fields.
									user.setId((long)result.getUserId());
									user.setLogin(mLogin);
									user.setPassword(mPassword);
									user.setLastLoginDate(new Date());
									user.setDepartment(department);
								}
								catch (SQLException e)
								{
									Log.e(TAG, "Ошибка сохранения пользователя", e);
								}

								if ( user != null )
								{
									App.setUser(user);
									// Sets the shared static flag on BaseActivity to false before
									// the private office is opened.
									BaseActivity.ShoppingCartPreloaded = false;
									ActivityHelper.startActivity(getActivity(), PrivateOffice.class, true);
								}
							}
						}).show();
			}
			else
			{
				// Server-side failure: the toast shows the fixed prefix followed by the response's
				// error text.
				Toast.makeText(getActivity(), "Во время регистрации возникли ошибки. " + result.getError(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}

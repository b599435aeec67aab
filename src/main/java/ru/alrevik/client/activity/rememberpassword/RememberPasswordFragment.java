/*
 * Drives a three-step password recovery screen: an e-mail entry panel, a panel shown once the
 * server accepts the request, and a panel for entering a new password. The start button checks the
 * e-mail and sends it through RequestRememberAsync, and on success the first panel is swapped for
 * the second. The third panel opens when the activity was started with a URI that has exactly five
 * path segments; the user id and token taken from that URI are kept in fields, and the end button
 * later passes them with the new password to ChangePasswordAsync. Both tasks lock the input while
 * they run and show the server's error text on failure, while a successful change opens a dialog
 * that leads to the login screen.
 */
package ru.alrevik.client.activity.rememberpassword;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.activity.Login;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.helper.ActivityHelper;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.PasswordRecoveryEndResponse;
import ru.alrevik.client.ws.response.PasswordRecoveryStartResponse;

public class RememberPasswordFragment extends BaseFragment
{
	private static final String TAG = "RememberPasswordFragment";

	@Bind(R.id.rmPassFirstStep)
	LinearLayout rmPassFirstStep;
	@Bind(R.id.rmPassSecondStep)
	LinearLayout rmPassSecondStep;
	@Bind(R.id.rmPassThirdStep)
	LinearLayout rmPassThirdStep;
	@Bind(R.id.btStartRemember)
	Button btStartRemember;
	@Bind(R.id.btEndRemember)
	Button btEndRemember;
	@Bind(R.id.progressView)
	LinearLayout progressView;
	@Bind(R.id.etResetEmail)
	EditText etResetEmail;
	@Bind(R.id.etNewPwd)
	EditText etNewPwd;
	@Bind(R.id.etNewPwdCheck)
	EditText etNewPwdCheck;
	@Bind(R.id.etUserName)
	EditText etUserName;
	@Bind(R.id.tvError)
	TextView tvError;
	@Bind(R.id.tlNewPwd)
	TextInputLayout tlNewPwd;
	@Bind(R.id.tlNewPwdCheck)
	TextInputLayout tlNewPwdCheck;
	@Bind(R.id.tlResetEmail)
	TextInputLayout tlResetEmail;

	/**
	 * Set only by showThirdStep from the link's path; it stays 0 when no link was opened or when
	 * the id segment is not an integer.
	 */
	private int mUserId;
	/**
	 * Token taken from the fourth path segment; it stays null until a link opens the third step.
	 */
	private String TokenCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated with no parent, so the layout's root parameters are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.fragment_remember_password, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Example: a path with the segments a, b, 42, xyz, name has a size of 5, giving user id
		// "42", token "xyz" and user name "name"; any other segment count leaves the first panel
		// showing.
		Uri uri = getActivity().getIntent().getData();
		if (uri != null)
		{
			List<String> parsedData = uri.getPathSegments();
			// segments 2..4 carry the user id, token code and user name
			if (parsedData.size() == 5)
			{
				showThirdStep(parsedData.get(2), parsedData.get(3), parsedData.get(4));
			}
		}
	}

	@Override
	protected void initControls(View view)
	{
		// Binding has to happen before the listeners below, because they read the bound fields.
		ButterKnife.bind(this, view);

		btStartRemember.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String email = etResetEmail.getText().toString();
				// Only an exactly empty string is rejected; input made up only of spaces is still
				// sent to the server.
				if (email.equals(""))
				{
					tlResetEmail.setError("Необходимо ввести E-mail");
					etResetEmail.requestFocus();
					return;
				}
				// Clearing the error here removes the message left by an earlier empty submit
				// before the request starts.
				tlResetEmail.setError(null);
				new RequestRememberAsync(email).execute();
			}
		});

		btEndRemember.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String newPwd = etNewPwd.getText().toString();
				String newPwdCheck = etNewPwdCheck.getText().toString();

				// The checks run in order and each returns at the first failure, so one tap sets
				// only one kind of message; for example, with both fields empty only tlNewPwd
				// shows an error.
				if (newPwd.equals(""))
				{
					tlNewPwd.setError("Необходимо ввести новый пароль");
					return;
				}
				else if (newPwdCheck.equals(""))
				{
					tlNewPwdCheck.setError("Повторите пароль");
					return;
				}
				else if (!newPwd.equals(newPwdCheck))
				{
					tlNewPwd.setError("Пароли должны совпадать");
					tlNewPwdCheck.setError("Пароли должны совпадать");
					return;
				}

				tlNewPwd.setError(null);
				tlNewPwdCheck.setError(null);
				// mUserId and TokenCode are whatever showThirdStep stored from the link: 0 and
				// null if no link opened this step.
				new ChangePasswordAsync(mUserId, TokenCode, newPwd, newPwdCheck).execute();
			}
		});
	}

	/**
	 * Called with true before each request and with false after it; both calls also clear tvError,
	 * so an old server error disappears when a new request starts.
	 */
	private void showPreloader(boolean show)
	{
		progressView.setVisibility(show ? View.VISIBLE : View.GONE);
		btStartRemember.setEnabled(!show);
		etResetEmail.setEnabled(!show);
		tvError.setText(null);
	}

	private void showError(String error)
	{
		tvError.setText(error);
	}

	private void showSecondStep()
	{
		rmPassSecondStep.setVisibility(View.VISIBLE);
		rmPassFirstStep.setVisibility(View.GONE);
	}

	/**
	 * Hides both of the other panels whichever one was showing, so the link can jump straight past
	 * the first two steps.
	 */
	private void showThirdStep(String userID, String tokenCode, String userName)
	{
		rmPassThirdStep.setVisibility(View.VISIBLE);
		rmPassFirstStep.setVisibility(View.GONE);
		rmPassSecondStep.setVisibility(View.GONE);

		try
		{
			// A non-numeric id is ignored and leaves mUserId at its earlier value, which is 0 at
			// first.
			mUserId = Integer.parseInt(userID);
		}
		catch (Exception ignored){}

		TokenCode = tokenCode;
		etUserName.setText(userName);
	}

	/**
	 * Sends the e-mail on a background thread and keeps the reply in a field, so that
	 * onPostExecute can read it on the UI thread.
	 */
	private class RequestRememberAsync extends AsyncTask<Void, Void, Void>
	{
		private PasswordRecoveryStartResponse response;
		private String userEmail;

		public RequestRememberAsync(String userEmail)
		{
			this.userEmail = userEmail;
		}

		@Override
		protected void onPreExecute()
		{
			showPreloader(true);
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			// Each request builds its own manager from the application context and the department
			// id.
			WebServiceManager manager = new WebServiceManager(App.getContext(), App.getDepartmentId());
			response = manager.PasswordRecoveryStart(userEmail);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			showPreloader(false);
			// The response was set in doInBackground, which AsyncTask always completes before it
			// calls onPostExecute.
			if (response.isSuccess())
			{
				showSecondStep();
			}
			else
			{
				showError(response.getError());
			}
		}
	}

	private class ChangePasswordAsync extends AsyncTask<Void, Void, Void>
	{
		private PasswordRecoveryEndResponse response;
		/**
		 * Holds the values captured when the button was tapped; this TokenCode field hides the
		 * fragment's own field of the same name.
		 */
		private Integer UserId;
		private String TokenCode;
		private String NewPassword1;
		private String NewPassword2;

		public ChangePasswordAsync(Integer userID, String tokenCode, String newPwd, String newPwdCheck)
		{
			this.UserId = userID;
			this.TokenCode = tokenCode;
			this.NewPassword1 = newPwd;
			this.NewPassword2 = newPwdCheck;
		}

		@Override
		protected void onPreExecute()
		{
			showPreloader(true);
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			WebServiceManager manager = new WebServiceManager(App.getContext(), App.getDepartmentId());
			// Both password strings are sent, and the click handler has already checked that they
			// are equal.
			response = manager.PasswordRecoveryEnd(UserId, TokenCode, NewPassword1, NewPassword2);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			showPreloader(false);
			if (response.isSuccess())
			{
				// The screen orientation stays locked while the dialog is open and is unlocked
				// again by the dismiss listener below.
				App.lockScreenOrientation(getActivity());

				AlertDialog.Builder builder = new AlertDialog.Builder(
						new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog)
				);
				builder.setMessage("Пароль успешно изменён. Теперь Вы можете войти в личный кабинет, используя новый пароль.");
				// The dialog cannot be cancelled, so only its button closes it.
				builder.setCancelable(false);
				builder.setPositiveButton("Закрыть", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ActivityHelper.startActivity(getActivity(), Login.class, true);
					}
				});

				builder.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						App.unlockScreenOrientation(getActivity());
					}
				});

				builder.create().show();
			}
			else
			{
				showError(response.getError());
			}
		}
	}

}

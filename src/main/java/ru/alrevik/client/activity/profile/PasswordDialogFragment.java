/*
 * Asks for the current password in a plain dialog and passes a non-empty entry to a listener.
 * onCreateDialog inflates the layout and binds it with ButterKnife, which fills etPassword and
 * routes the button to ok(). ok() either reports the text and dismisses the dialog, or, when the
 * field is empty, shows an error dialog and stays open.
 */
package ru.alrevik.client.activity.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.CustomDialogFragment;

public class PasswordDialogFragment extends DialogFragment {

    interface onResultListener {
        void onResult(String pwd);
    }

    /**
     * Stays null until setOnResultListener is called; with no listener, a valid password still
     * closes the dialog but goes unreported.
     */
    private onResultListener mListener = null;

    @Bind(R.id.etPassword)
    EditText etPassword;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        dialog.setTitle("Введите текущий пароль");
        dialog.show();

        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_password, null);
        // Binding must happen before ok() can run, since ok() reads the etPassword field set here.
        ButterKnife.bind(this, v);
        dialog.setContentView(v);

        return dialog;
    }

    @OnClick(R.id.btDelete)
    public void ok() {

        if(etPassword.getText().toString().isEmpty()) {
            CustomDialogFragment dialogFragment = new CustomDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putString("dialog_positive_button_text", "ОК");
            bundle.putString("dialog_message", "Пароль обязателен для заполнения.");

            dialogFragment.setArguments(bundle);

            dialogFragment.show(getActivity().getSupportFragmentManager(), "");
        } else {
            if(mListener != null)
                mListener.onResult(etPassword.getText().toString());

            dismiss();
        }
    }

    public void setOnResultListener(onResultListener listener) {
        mListener = listener;
    }
}

/*
 * Alert dialog configured through argument keys that reports the pressed button to its target
 * fragment as an onActivityResult call with the target request code. onCreateDialog reads the
 * title, message and button texts, then builds the dialog with the app dialog theme. No Intent is
 * sent back, so the receiver acts on the result code alone, as BaseFragment does for logout and
 * app exit.
 */
package ru.alrevik.client.fragment.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.alrevik.client.App;
import ru.alrevik.client.R;

public class CustomDialogFragment extends DialogFragment {
    private static final String TAG = "CustomDialogFragment";

    public static final String ARG_TITLE = "dialog_title";
    public static final String ARG_MESSAGE = "dialog_message";
    public static final String ARG_POSITIVE_BUTTON_TEXT = "dialog_positive_button_text";
    public static final String ARG_NEGATIVE_BUTTON_TEXT = "dialog_negative_button_text";

    //override to set OnClickListener
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown, as ActivityHelper.displaySimpleDialog
        // does.
        final Bundle args = getArguments();
        
        String dialogTitle = args.getString(ARG_TITLE, "");
        String dialogMessage = args.getString(ARG_MESSAGE, "");
        // A missing positive text falls back to the platform OK string; a missing title or message
        // becomes an empty string.
        String dialogPositiveButtonText = args.getString(ARG_POSITIVE_BUTTON_TEXT, getString(android.R.string.ok));
        String dialogNegativeButtonText = args.getString(ARG_NEGATIVE_BUTTON_TEXT, "");

        App.lockScreenOrientation(getActivity());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                .setTitle(dialogTitle)
                .setMessage(dialogMessage);

        alertDialogBuilder.setPositiveButton(dialogPositiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int whichButton) {
                // Without a target fragment the button only closes the dialog and nothing is
                // reported.
                Fragment target = getTargetFragment();
                if (target != null)
                    target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
            }
        });

        // The negative button is added only for non-empty text, so a dialog without that argument
        // has a single button.
        if (!TextUtils.isEmpty(dialogNegativeButtonText))
            alertDialogBuilder.setNegativeButton(dialogNegativeButtonText, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int whichButton) {
                    Fragment target = getTargetFragment();
                    if (target != null)
                        target.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                }
        });

        return alertDialogBuilder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        // The commit allows state loss, so show can be called after the activity saved its state,
        // at the cost that the dialog may not come back after the activity is recreated.
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}

/*
 * Dialog wrapping a NumberPicker that returns the chosen integer to the target fragment.
 * onCreateDialog reads the range and start value from the arguments, and the picker's change
 * listener keeps mValue current. The Выбрать button sends mValue in an Intent extra with
 * RESULT_OK; Отмена sends RESULT_CANCELED with no Intent.
 */
package ru.alrevik.client.fragment.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.alrevik.client.App;
import ru.alrevik.client.R;

public class NumberDialogFragment extends DialogFragment {
    private static final String TAG = "NumberDialogFragment";

    public static final String ARG_TITLE = "dialog_title";
    public static final String ARG_MIN_VALUE = "dialog_min_value";
    public static final String ARG_MAX_VALUE = "dialog_max_value";
    public static final String ARG_VALUE = "dialog_value";
    // Out extras
    public static final String EXT_OUT_VALUE = "dialog_value";

    /**
     * Holds the start value, then each value the user scrolls to; the positive button reads it.
     */
    private int mValue;

    //override to set OnClickListener
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();

        String dialogTitle = args.getString(ARG_TITLE, "");
        int minValue = args.getInt(ARG_MIN_VALUE, 0);
        int maxValue = args.getInt(ARG_MAX_VALUE, 0);
        // Without ARG_VALUE the start value is the maximum, e.g. range 1 to 10 opens at 10; with
        // no range arguments both bounds are 0.
        mValue = args.getInt(ARG_VALUE, maxValue);

        final NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        // Blocks focus on the picker's inner text field, so the value changes by scrolling or the
        // arrows and no keyboard opens for it.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Only a positive start value is pushed to the picker; for zero or below the picker keeps
        // its own initial position while mValue keeps the argument value.
        if (mValue > 0)
            picker.setValue(mValue);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                // Tracking every change means the positive button needs no access to the picker.
                mValue = newValue;
            }
        });

        App.lockScreenOrientation(getActivity());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), R.style.AppTheme_Dialog))
                .setTitle(dialogTitle)
                .setView(picker);

        alertDialogBuilder.setPositiveButton("Выбрать", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Fragment target = getTargetFragment();
                if (target != null) {
                    Intent intent = new Intent();
                    // Receivers read the number with getIntExtra under EXT_OUT_VALUE.
                    intent.putExtra(EXT_OUT_VALUE, mValue);
                    target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }
            }
        });

        alertDialogBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Fragment target = getTargetFragment();
                // As with the positive button, no target means the click only closes the dialog.
                if (target != null)
                    target.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
            }
        });

        return alertDialogBuilder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss lets show run after the activity saved its state, though the dialog
        // may then be lost on recreation.
        ft.commitAllowingStateLoss();
    }
}

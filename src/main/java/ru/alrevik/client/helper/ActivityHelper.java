package ru.alrevik.client.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;

import ru.alrevik.client.App;
import ru.alrevik.client.fragment.base.CustomDialogFragment;

/**
 * Static helpers for navigation, keyboard, spinners and simple dialogs.
 */
public class ActivityHelper {

    // Переход на другую активность
    public static void startActivity(Activity current, Class<?> to, boolean needFinishCurrent, Bundle extras) throws NullPointerException, ActivityNotFoundException {

        // A null current activity makes this a no-op, and nothing is recorded as the last
        // activity.
        if (current != null) {
            // Records the activity being left before the new one starts.
            App.setLastActivity(current.getClass());
            Intent intent = new Intent(current, to);
            if (extras != null)
                intent.putExtras(extras);
            current.startActivity(intent);

            // Finishing comes after startActivity so the next screen is already launched.
            if (needFinishCurrent)
                current.finish();
        }

    }

    // Переход на другую активность без extras
    public static void startActivity(Activity current, Class<?> to, boolean needFinishCurrent) throws NullPointerException, ActivityNotFoundException {
        startActivity(current, to, needFinishCurrent, null);
    }

    // Скрыть клавиатуру
    public static void hideSoftKeyboardOnOutside(Activity current) {
        InputMethodManager imm = (InputMethodManager) current.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = current.getCurrentFocus();
        // With no focused view there is no window token, and nothing is hidden.
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Установка обработчика на скрытие клавиатуры при нажатии на любое не EditText поле
    public static void setupAutoHideKeyboardOnOutside(final Activity current, View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            // Returns false so the touch is not consumed and the view still handles it.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboardOnOutside(current);
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Containers get the listener too, then every child recursively; views added later
            // need another call.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupAutoHideKeyboardOnOutside(current, innerView);
            }
        }
    }

    // Выбор элемента в спиннере по ID
    public static void selectSpinnerItem(Spinner spinner, long id) {
        // Id 0 means no selection; the first position with a matching item id wins, and no match
        // leaves the selection unchanged.
        if (spinner != null && spinner.getAdapter() != null && id != 0) {
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                if (spinner.getAdapter().getItemId(i) == id) {
                    spinner.setSelection(i);
                    return;
                }
            }
        }
    }

    // Выбор элемента в спинере по значению
    public static void selectSpinnerItemByText(Spinner spinner, String text) {
        // Text must not be null; empty text selects nothing.
        if (spinner != null && spinner.getAdapter() != null && !text.isEmpty()) {
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {

                if (spinner.getAdapter().getItem(i) instanceof Cursor) {
                    // Cursor rows are matched on column index 2.
                    if (((Cursor) spinner.getAdapter().getItem(i)).getString(2).equals(text)) {
                        spinner.setSelection(i);
                        return;
                    }
                } else {
                    // Other items are matched on toString.
                    if (spinner.getAdapter().getItem(i).toString().equals(text)) {
                        spinner.setSelection(i);
                        return;
                    }
                }

            }
        }
    }

    // Установка красной звездочки на поле (для обязательных полей).
    public static void applyEditTextRequired(EditText editText) {

        // Appends a red "*" to the hint; a null hint is left alone, and a second call adds a
        // second star.
        if (editText.getHint() != null)
            editText.setHint(Html.fromHtml(editText.getHint().toString() + " <font color='red'>*</font>"));

    }

    // Установка красной звездочки на поле (для обязательных полей) в TextInputLayout
    public static void applyEditTextRequired(TextInputLayout editText) {

        if (editText.getHint() != null)
            editText.setHint(Html.fromHtml(editText.getHint().toString() + " <font color='red'>*</font>"));

    }

    // Скрыть клавиатуру
    public static void hideKeyboard(Activity current) {
        InputMethodManager imm = (InputMethodManager) current.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = current.getCurrentFocus();
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * One-button dialog with no title and no target fragment, so the click only closes it.
     */
    public static void displaySimpleDialog(FragmentActivity activity, String message) {

        CustomDialogFragment dialog = new CustomDialogFragment();
        Bundle dialogArgs = new Bundle();
        dialogArgs.putString(CustomDialogFragment.ARG_POSITIVE_BUTTON_TEXT, "ОК");
        dialogArgs.putString(CustomDialogFragment.ARG_MESSAGE, message);
        dialog.setArguments(dialogArgs);
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    public static void OpenPhoneCallActivity(Activity activity, String number) {
        Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
        // The number goes straight to Uri.parse, so it must already be a tel: URI. ACTION_CALL
        // dials at once and needs the CALL_PHONE permission.
        phoneCallIntent.setData(Uri.parse(number));
        activity.startActivity(phoneCallIntent);
    }

}

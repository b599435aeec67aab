package ru.alrevik.client.inputfilter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

public class PhoneTextWatcher implements TextWatcher
{
    private boolean mDeletingHyphen;
    private int mHyphenStart;
    private boolean mDeletingBackward;
    private boolean mIsFormatting;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Edits made by afterTextChanged itself are skipped, so the deletion state is not
        // overwritten.
        if (mIsFormatting)
            return;
        // Make sure user is deleting one char, without a selection
        final int selStart = Selection.getSelectionStart(s);
        final int selEnd = Selection.getSelectionEnd(s);
        // Only a single-character deletion of a formatting character, with no selection, arms the
        // extra delete.
        if (s.length() > 1 // Can delete another character
                && count == 1 // Deleting only one character
                && after == 0 // Deleting
                && (s.charAt(start) == '-' || s.charAt(start) == ' ' || s.charAt(start) == '(' || s.charAt(start) == ')')
                && //User is deleting one hyphen character
                selStart == selEnd) // No selection
        {
            mDeletingHyphen = true;
            mHyphenStart = start;
            // Check if the user is deleting forward or backward
            if (selStart == start + 1)
                mDeletingBackward = true;
            else
                mDeletingBackward = false;
        }
        else
            mDeletingHyphen = false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        //Do Nothing
    }

    @Override
    public void afterTextChanged(Editable phone)
    {
        // Make sure any changes are not caused by our formatting
        if (mIsFormatting)
            return;

        // The flag keeps the edits below from re-entering this watcher, since they fire its
        // callbacks again.
        mIsFormatting = true;
        // If deleting hyphen, also delete character before or after it
        if (mDeletingHyphen && mHyphenStart > 0 && phone.length() > 1)
        {
            if (mDeletingBackward)
            {
                // Backspace over a separator also deletes the character before it, so the cursor
                // does not get stuck on formatting.
                if (mHyphenStart - 1 < phone.length())
                    phone.delete(mHyphenStart - 1, mHyphenStart);
            }
            else
                if (mHyphenStart < phone.length())
                    phone.delete(mHyphenStart, mHyphenStart + 1);
        }

        // An emptied field gets its leading '+' back, which validatePhone requires.
        if (phone.length() == 0)
            phone.append('+');

        mIsFormatting = false;
    }
}

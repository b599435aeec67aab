package ru.alrevik.client.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only a phone number in international form into a field: a leading '+' and digits.
 */
public class PhoneInputFilter implements InputFilter {

    /**
     * The inserted source[start, end) replaces dest[dstart, dend). Pasting "+7 (900)" into an
     * empty field keeps "+7900".
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Nothing may be inserted before a leading '+' that is kept.
        if (dstart == 0 && dend < dest.length() && dest.charAt(dend) == '+') {
            // Rejects the whole insertion, e.g. typing "7" in front of "+7".
            return "";
        }
        // end - start is the inserted length, used below to tell whether any character was
        // dropped.
        StringBuilder accepted = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // A '+' is kept only as the first character of the resulting text.
            boolean first = dstart + accepted.length() == 0;
            if ((c >= '0' && c <= '9') || (c == '+' && first)) {
                accepted.append(c);
            }
        }
        // Null keeps the source as it is, with its spans.
        return accepted.length() == end - start ? null : accepted;
    }
}

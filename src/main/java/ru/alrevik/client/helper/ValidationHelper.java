/*
 * Checks phone and email strings, returning false for null.
 */
package ru.alrevik.client.helper;

import android.util.Patterns;

import java.util.regex.Pattern;

public class ValidationHelper
{
    public static boolean validatePhone(String phone)
    {
        if (phone == null)
            return false;
        // Requires a plus followed by 10 to 12 digits. "+79991234567" has 11 and passes; without
        // the plus, or with spaces, it fails.
        Pattern pattern = Pattern.compile("^(\\+)([\\d]{10,12})$", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        return pattern.matcher(phone).matches();
    }

    public static boolean validateEmail(CharSequence email)
    {
        if (email == null)
            return false;

        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

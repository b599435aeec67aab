/*
 * Creates a new currency formatter for the device locale with zero to two fraction digits, so 1500
 * prints without decimals and 12.5 with one.
 */
package ru.alrevik.client.helper;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyHelper {

    public static NumberFormat getPriceFormat() {
        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.getDefault());
        nf.setMinimumFractionDigits(0);
        nf.setMaximumFractionDigits(2);

        return nf;
    }

}

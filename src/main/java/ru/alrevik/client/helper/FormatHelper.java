/*
 * Appends one of three word forms to a number based on its last one and two digits.
 */
package ru.alrevik.client.helper;

public class FormatHelper {

    // Функция форматирования числительных
    public static String formatNumberWithDeclination(int n, String c1, String c2, String cf) {

        String keyword = String.valueOf(n);
        // Example: 21 takes c1 (c 1, d 21), 3 takes c2, 12 and 25 take cf; a negative n always
        // ends in cf because c is then negative.
        int c = n % 10;
        int d = n % 100;
        if ((c == 1) && (d != 11)) {
            keyword = keyword + " " + c1;
        } else if ((c > 1) && (c < 5) && (d != 12) && (d != 13) && (d != 14)) {
            keyword = keyword + " " + c2;
        } else {
            keyword = keyword + " " + cf;
        }

        return keyword;
    }

}

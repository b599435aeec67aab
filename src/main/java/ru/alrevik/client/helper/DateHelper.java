/*
 * Converts between Date values and the strings the app exchanges, and computes month boundaries.
 * Parsing tries the dash-separated pattern first, then the slash-separated one, and returns null
 * when neither matches. Month methods work on a Calendar in the default time zone and locale.
 */
package ru.alrevik.client.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    /**
     * SimpleDateFormat is not thread-safe; these shared instances are used only inside the
     * synchronized methods of this class.
     */
    public static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Twelve-hour clock with an AM/PM marker, matched against the default locale's symbols.
     */
    public static final SimpleDateFormat ENG_DATETIME_FORMAT = new SimpleDateFormat("M/d/yyyy hh:mm:ss a", Locale.getDefault());
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat ENG_DATE_FORMAT = new SimpleDateFormat("M/d/yyyy", Locale.getDefault());

    //Дата в миллисекундах
    public static long getUnixTimestamp(Date datetime) throws NullPointerException {

        // Milliseconds since the epoch; a null date throws as declared.
        return datetime.getTime();
    }

    //Парсим дату и время
    public static synchronized Date parseDateTime(String str) {
        // Any failure of the first pattern, a null string included, moves on to the second; if
        // that also throws the result is null.
        try {
            return DATETIME_FORMAT.parse(str);
        } catch (Exception e) {
            try {
                return ENG_DATETIME_FORMAT.parse(str);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    //Дата для запроса к сервису
    public static synchronized String formatDate(Date date) {
        // Gives only the date part in the dash-separated pattern, as used for service requests.
        return DATE_FORMAT.format(date);
    }

    //Парсим дату
    public static synchronized Date parseDate(String str) {
        try {
            return DATE_FORMAT.parse(str);
        } catch (Exception e) {
            try {
                return ENG_DATE_FORMAT.parse(str);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    //Первый день месяца
    public static Date getFirstDateOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();

        cal.setTime(date);
        // Only the day changes; the time of day from the input is kept.
        cal.set(Calendar.DAY_OF_MONTH, 1);

        return cal.getTime();
    }

    //Последний день месяца
    public static Date getLastDateOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();

        cal.setTime(date);
        // Going to day 1 before adding a month avoids overflow: from day 31, day 1 plus one month
        // is the next month's first, and one day back is the original month's last day, 28 to 31.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, 1); // add one month
        cal.add(Calendar.DAY_OF_MONTH, -1);

        return cal.getTime();
    }

    //Форматирование даты
    public static String formatDate(Date date, String format) {
        if (date == null)
            return "";

        // A new formatter per call, so this overload needs no synchronization; a null date yields
        // an empty string.
        SimpleDateFormat f = new SimpleDateFormat(format);
        return f.format(date);
    }
}

/*
 * Checks the helper rules: which phone numbers and e-mail addresses pass validation, how dates
 * parse in two layouts and end by month, and that four threads parsing and formatting dates
 * together each get their own results back.
 */
package ru.alrevik.client.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void phoneNeedsPlusAndTenToTwelveDigitsAndEmailItsForm() {
        assertTrue(ValidationHelper.validatePhone("+79001234567"));
        assertFalse(ValidationHelper.validatePhone("89001234567"));
        assertFalse(ValidationHelper.validatePhone("+7 900 123-45-67"));
        // Seven digits after the plus is below the ten-to-twelve range.
        assertFalse(ValidationHelper.validatePhone("+7900123"));
        assertTrue(ValidationHelper.validateEmail("demo@example.com"));
        assertFalse(ValidationHelper.validateEmail("demo@"));
        // Null gives false rather than an exception.
        assertFalse(ValidationHelper.validateEmail(null));
    }

    @Test
    public void datesParseInEitherFormatAndMonthBoundsHoldInFebruary() {
        Calendar c = Calendar.getInstance();
        // Month comes first, so 3/7 reads as March 7, and 01:30 PM as 13:30.
        c.setTime(DateHelper.parseDateTime("3/7/2024 01:30:00 PM"));
        assertEquals(13, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        // Text in neither layout yields null.
        assertNull(DateHelper.parseDate("завтра"));

        c.setTime(DateHelper.getLastDateOfMonth(DateHelper.parseDate("2024-01-31")));
        assertEquals(31, c.get(Calendar.DAY_OF_MONTH));
        c.setTime(DateHelper.getLastDateOfMonth(DateHelper.parseDate("2024-02-10")));
        // 2024 is a leap year, so February ends on the 29th.
        assertEquals(29, c.get(Calendar.DAY_OF_MONTH));
    }

    /** The order pages load side by side: dates parsed on several threads at once stay their own. */
    @Test
    public void datesParsedOnSeveralThreadsAtOnceStayTheirOwn() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<Boolean>> results = new ArrayList<>();
        for (int t = 1; t <= 4; t++) {
            // Each task gets its own day, such as 2024-01-11 or 2024-04-14, so a result leaking in
            // from another thread shows as a mismatch.
            String day = "2024-0" + t + "-1" + t;
            results.add(pool.submit(() -> {
                boolean same = true;
                for (int i = 0; i < 2000; i++)
                    same &= day.equals(DateHelper.formatDate(DateHelper.parseDate(day), "yyyy-MM-dd"));
                return same;
            }));
        }
        for (Future<Boolean> result : results)
            assertTrue(result.get());
        pool.shutdown();
    }
}

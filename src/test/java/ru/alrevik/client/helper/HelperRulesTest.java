package ru.alrevik.client.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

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
        assertFalse(ValidationHelper.validatePhone("+7900123"));
        assertTrue(ValidationHelper.validateEmail("demo@example.com"));
        assertFalse(ValidationHelper.validateEmail("demo@"));
        assertFalse(ValidationHelper.validateEmail(null));
    }

    @Test
    public void datesParseInEitherFormatAndMonthBoundsHoldInFebruary() {
        Calendar c = Calendar.getInstance();
        c.setTime(DateHelper.parseDateTime("3/7/2024 01:30:00 PM"));
        assertEquals(13, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertNull(DateHelper.parseDate("завтра"));

        c.setTime(DateHelper.getLastDateOfMonth(DateHelper.parseDate("2024-01-31")));
        assertEquals(31, c.get(Calendar.DAY_OF_MONTH));
        c.setTime(DateHelper.getLastDateOfMonth(DateHelper.parseDate("2024-02-10")));
        assertEquals(29, c.get(Calendar.DAY_OF_MONTH));
    }
}

/*
 * Checks FormatTransformer's date, time, duration and recording-name formats in one test. Dates
 * and times come from a local Calendar set to 4 March 2026, 09:05, and each formatter is called
 * with both the millisecond and the Calendar form. The recording name is checked only by its shape
 * and today's date prefix.
 */
package com.galdador.android.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatTransformerTest {
    @Test
    public void formatsDatesTimesDurationsAndRecordNames() {
        Calendar time = Calendar.getInstance();
        // set fills year through minute and leaves seconds and milliseconds at their current
        // values; the formats checked here show neither.
        time.set(2026, Calendar.MARCH, 4, 9, 5);
        assertEquals("2026-03-04", FormatTransformer.getAlarmDate(RuntimeEnvironment.getApplication(), time.getTimeInMillis()));
        assertEquals("2026-03-04", FormatTransformer.getAlarmDate(RuntimeEnvironment.getApplication(), time));
        assertEquals("09 : 05", FormatTransformer.getAlarmTime(RuntimeEnvironment.getApplication(), time.getTimeInMillis()));
        assertEquals("09 : 05", FormatTransformer.getAlarmTime(RuntimeEnvironment.getApplication(), time));
        assertEquals("0m 11s", FormatTransformer.byteToTimeFormat(10000));
        assertEquals("1h 58m 17s", FormatTransformer.byteToTimeFormat(5000000));
        String name = FormatTransformer.getRecordNameByTime();
        // Eight digits, a dash, then six digits.
        assertTrue(name, name.matches("\\d{8}-\\d{6}"));
        assertTrue(name.startsWith(new SimpleDateFormat("yyyyMMdd").format(new Date())));
    }
}

/*
 * Checks that the clock text follows the system's 12/24-hour setting, read from Settings.System on
 * each call. The setting is changed between two calls on the same time.
 */
package com.dalvevan.master.optimizer.device;

import android.content.Context;
import android.provider.Settings;

import com.dalvevan.master.optimizer.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    /** The system's 12/24-hour setting picks the clock format; unset means 24 hours. */
    @Test
    public void followsTheHourSetting() {
        Context context = TestDevice.context();
        Calendar time = Calendar.getInstance();
        // The time is set to 15:05, an afternoon hour, so the 12- and 24-hour forms differ.
        time.set(2024, Calendar.MARCH, 2, 15, 5);
        long millis = time.getTimeInMillis();
        // No TIME_12_24 value is stored yet, so 15:05 stays in 24-hour form.
        assertEquals("15:05", TimeFormatter.formatTime(context, millis));
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
        // In 12-hour form, 15 becomes 03, zero-padded and with no AM/PM marker.
        assertEquals("03:05", TimeFormatter.formatTime(context, millis));
    }
}

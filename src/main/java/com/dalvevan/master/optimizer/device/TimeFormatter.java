/*
 * Formats an epoch-millisecond time as hours and minutes, picking the 12- or 24-hour pattern from
 * the system TIME_12_24 setting. The formatters are static and shared, and each call resets the
 * chosen one to the default time zone before formatting.
 */
package com.dalvevan.master.optimizer.device;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatter {
    private static Calendar calendar = Calendar.getInstance();
    private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("M/dd", Locale.getDefault());
    /**
     * "hh" gives 01 to 12 with no AM/PM marker, so 15:05 prints as "03:05".
     */
    private static SimpleDateFormat time12Format = new SimpleDateFormat("hh:mm", Locale.getDefault());
    private static SimpleDateFormat time24Format = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public static String formatTime(Context context, long newTime) {
        boolean is24Hours = true;
        String timeSystemSetting = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        // Only the exact value "12" selects 12-hour output; null or any other value keeps 24-hour.
        if ("12".equals(timeSystemSetting)) {
            is24Hours = false;
        }
        if (is24Hours) {
            time24Format.setTimeZone(TimeZone.getDefault());
            return time24Format.format(newTime);
        } else {
            try {
                time12Format.setTimeZone(TimeZone.getDefault());
                return time12Format.format(newTime);
            } catch (Exception e) {
            }
            // Reached only if 12-hour formatting threw, in which case the 24-hour pattern is used
            // instead.
            time24Format.setTimeZone(TimeZone.getDefault());
            return time24Format.format(newTime);
        }
    }   
}

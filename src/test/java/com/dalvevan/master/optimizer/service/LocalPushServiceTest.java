/*
 * Checks the reminder service against the "last active" and "last notification" timestamps in
 * shared preferences. Each test writes those stamps, creates the service and idles the main looper
 * so its check runs, then counts the notifications shown. The reminder count kept in preferences
 * records each reminder sent.
 */
package com.dalvevan.master.optimizer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dalvevan.master.optimizer.MyApp;
import com.dalvevan.master.optimizer.TestDevice;
import com.dalvevan.master.optimizer.activity.MainActivity;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dalvevan.master.optimizer.powercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalPushServiceTest {

    /**
     * One minute in milliseconds, the unit the stamps use.
     */
    private static final long MINUTE = 60 * 1000;

    /** Unused for six hours: one counted reminder that opens home, and no second one at the next hourly check. */
    @Test
    public void remindsOnceAfterSixHoursUnused() throws Exception {
        // Seven hours since last use is past the six-hour window. No notification stamp is set,
        // and that counts as long ago.
        stamp("last_active_time", 7 * 60 * MINUTE);
        Robolectric.buildService(LocalPushService.class).create();
        idle();

        Notification reminder = notificationManager().getActiveNotifications()[0].getNotification();
        assertEquals(TestDevice.context().getString(R.string.reminder_text),
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent stands for tapping the reminder, which must open the home
        // activity.
        reminder.contentIntent.send();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, PrefsHelper.getNotificationTimes());

        notificationManager().cancelAll();
        // An hour of simulated looper time covers the next hourly check. With a reminder just
        // sent, it posts nothing and the count stays 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals(0, notificationManager().getActiveNotifications().length);
        assertEquals(1, PrefsHelper.getNotificationTimes());
    }

    /** No reminder within six hours of use or a day of the last one; past both it comes beside the toolbar. */
    @Test
    public void remindsOnlyPastBothWindowsAndKeepsTheToolbar() {
        // The toolbar notification from NotificationService stays shown, so a count of 1 means the
        // toolbar alone and 2 means the toolbar plus a reminder.
        Robolectric.buildService(NotificationService.class).create();
        // 5 h 59 min since last use is too recent, even with the last reminder 25 hours back.
        assertEquals(1, postedAfter(6 * 60 * MINUTE - MINUTE, 25 * 60 * MINUTE));
        // Past six hours since use, but only 23 h 59 min since the last reminder, which is still
        // inside the day.
        assertEquals(1, postedAfter(6 * 60 * MINUTE + MINUTE, 24 * 60 * MINUTE - MINUTE));
        assertEquals(2, postedAfter(6 * 60 * MINUTE + MINUTE, 24 * 60 * MINUTE + MINUTE));
    }

    /** Runs the reminder check with the last use and last reminder that long ago; returns the notifications shown. */
    private static int postedAfter(long sinceActive, long sinceNotified) {
        stamp("last_active_time", sinceActive);
        stamp("last_notification_time", sinceNotified);
        // The service is created and destroyed at once. The notification from its check stays
        // shown after the service is gone.
        Robolectric.buildService(LocalPushService.class).create().destroy();
        idle();
        return notificationManager().getActiveNotifications().length;
    }

    private static void stamp(String key, long ago) {
        MyApp.getPrefs().edit().putLong(key, System.currentTimeMillis() - ago).apply();
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) TestDevice.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

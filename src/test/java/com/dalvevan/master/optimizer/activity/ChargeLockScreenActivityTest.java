/*
 * Checks the charging lock screen by feeding it battery-changed broadcasts, then reading its
 * texts, colours and visibilities and which stage label carries an animation. Each test builds the
 * activity first and then calls battery. That helper pauses Choreographer frames, sends a sticky
 * broadcast with level, scale 100, status and plug type, and gives the screen 100 ms to update.
 * Navigation is checked through the intents the shadow activity records, and unlocking through the
 * view pager.
 */
package com.dalvevan.master.optimizer.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalvevan.master.optimizer.TestDevice;
import com.dalvevan.master.optimizer.powercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;

import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeLockScreenActivityTest {

    /** Lock screen while charging: clock, date, level, time to full, stage, home, settings, back ignored, slide. */
    @Test
    public void showsChargingStateAndUnlocksBySliding() throws Exception {
        // The clock is formatted both before and after the build, so a minute change during setup
        // still matches one of the two.
        SimpleDateFormat clock = new SimpleDateFormat("EEEE,  MMMdd HH:mm");
        String before = clock.format(System.currentTimeMillis());
        ChargeLockScreenActivity activity = Robolectric.buildActivity(ChargeLockScreenActivity.class).setup().get();
        String shown = text(activity, R.id.date_text) + " " + text(activity, R.id.time_text);
        assertTrue(shown.equals(before) || shown.equals(clock.format(System.currentTimeMillis())));

        battery(50, BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("50%", text(activity, R.id.percent_text));
        assertEquals("Time to full charge", text(activity, R.id.time_note_title));
        // Hours and minutes to full charge for 50% on AC power, joined with a space.
        assertEquals("0 18", text(activity, R.id.time_note_hour) + " " + text(activity, R.id.time_note_min));
        // The active stage is the label with an animation; 50% while charging is the speed stage.
        assertNotNull(activity.findViewById(R.id.speed_title).getAnimation());

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btnHome).performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnSetting).performClick();
        assertEquals(SettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Back is swallowed, so the screen does not finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(0);
        assertTrue(activity.isFinishing());
    }

    /** The bar is red under 20 %, unplugged shows time left, 80 % and up is the continuous stage, full is complete. */
    @Test
    public void barColourAndChargingStagesFollowTheLevel() throws Exception {
        ChargeLockScreenActivity activity = Robolectric.buildActivity(ChargeLockScreenActivity.class).setup().get();
        View bar = activity.findViewById(R.id.progress_layout);
        battery(19, BATTERY_STATUS_DISCHARGING, 0);
        // 19% is under the 20% limit, so the bar's gradient is red (0xFFF44336). At exactly 20% it
        // turns green, which fixes the boundary.
        assertEquals(0xFFF44336, ((GradientDrawable) bar.getBackground()).getColor().getDefaultColor());
        assertEquals("Battery time left", text(activity, R.id.time_note_title));
        // Unplugged, the note shows the time left instead of the time to full.
        assertEquals("356", text(activity, R.id.time_note_hour));

        battery(20, BATTERY_STATUS_DISCHARGING, 0);
        assertEquals(0xFF4CAF50, ((GradientDrawable) bar.getBackground()).getColor().getDefaultColor());

        battery(80, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB);
        // From 80% the continuous stage animates and the speed stage's animation is cleared.
        assertNotNull(activity.findViewById(R.id.continuous_title).getAnimation());
        assertNull(activity.findViewById(R.id.speed_title).getAnimation());

        battery(100, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB);
        // A full battery hides the time note and shows the completion layout, with the trickle
        // stage animating.
        assertEquals(View.GONE, activity.findViewById(R.id.time_note_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.complete_layout).getVisibility());
        assertNotNull(activity.findViewById(R.id.trickle_title).getAnimation());
    }

    /** Sends a battery change; frames stay paused so the endless stage blink cannot keep the looper busy. */
    private static void battery(int level, int status, int plugged) throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        // The broadcast is sticky, so the intent stays available to receivers registered later;
        // scale 100 makes the level a plain percentage.
        TestDevice.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // Gives the screen 100 ms of TestDevice time to handle the broadcast before the caller
        // asserts.
        TestDevice.run(100);
    }

    private static String text(ChargeLockScreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

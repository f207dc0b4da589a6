/*
 * Drives the one-tap boost screen end to end on a simulated device. TestDevice installs and runs
 * fake apps, the activity is built, and simulated time runs in 100 ms steps while the test
 * advances the fan animation; the result text is then read back. The "optimized recently" mark
 * stays in shared preferences from the first call of result() into the second, so the second run
 * reports a different text.
 */
package com.dalvevan.master.optimizer.activity;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.dalvevan.master.optimizer.TestDevice;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dalvevan.master.optimizer.powercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.MemoryShadow.class)
public class OneTapBoostActivityTest {

    /** Robolectric turns an endless view animation once only, so the test draws the fan's further frames. */
    private static String result() throws Exception {
        OneTapBoostActivity activity = Robolectric.buildActivity(OneTapBoostActivity.class).setup().get();
        // Sixty steps of 100 ms give the screen about six seconds of simulated time to scan, kill
        // the apps and finish its animation before the text is read.
        for (int i = 0; i < 60; i++) {
            TestDevice.run(100);
            Animation fan = activity.findViewById(R.id.clean_fan).getAnimation();
            if (fan != null) {
                // Asking for the transformation at the current clock moves the fan to that frame.
                // A null animation, one not set yet or already cleared, is skipped.
                fan.getTransformation(SystemClock.uptimeMillis(), new Transformation());
            }
        }
        // The main layout must be visible before the text is read, so a result that sits on a
        // hidden screen fails here.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layout).getVisibility());
        return ((TextView) activity.findViewById(R.id.result_text)).getText().toString();
    }

    /** Measures the running apps, kills them and shows "N apps, M MB"; a second tap soon after only says already boosted. */
    @Test
    public void boostsRunningApps() throws Exception {
        TestDevice.installApp("com.example.mail", "Mail", 0);
        TestDevice.installApp("com.example.maps", "Maps", 0);
        TestDevice.runApps(20 * 1024, "com.example.mail", "com.example.maps");

        // Two apps at 20 * 1024 each add up to the 40 MB in the message, so runApps takes the
        // amount in KB.
        assertEquals("Stopped 2 apps and freed 40 MB", result());
        assertEquals("com.example.maps", TestDevice.activityManager().getBackgroundPackage());
        assertTrue(PrefsHelper.isOptimizedRecently("phone_booster"));

        // The second build runs in the same process and preferences, so the mark left by the first
        // run makes it report "already boosted" instead of measuring again.
        assertEquals(TestDevice.context().getString(R.string.label_already_boosted), result());
    }
}

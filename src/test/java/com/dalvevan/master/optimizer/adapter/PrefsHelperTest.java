/*
 * Checks the time windows that the preference helper keeps as millisecond timestamps in the app's
 * shared preferences. A mark stores the current time, and each "recently" check compares the
 * stored time against its window. assertWindow writes stamps straight under the raw keys to test
 * both sides of each window's edge.
 */
package com.dalvevan.master.optimizer.adapter;

import com.dalvevan.master.optimizer.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    /**
     * One minute in milliseconds, the unit the stored timestamps use.
     */
    private static final long MINUTE = 60 * 1000L;

    /** Optimized lasts 3 minutes per item, active 6 hours, notified one day; never marked counts as long ago. */
    @Test
    public void timeWindows() {
        assertFalse(PrefsHelper.isOptimizedRecently("junk_files"));
        assertFalse(PrefsHelper.isActiveRecently());
        assertFalse(PrefsHelper.isNotifiedRecently());
        PrefsHelper.markOptimized("junk_files");
        PrefsHelper.markActive();
        PrefsHelper.markNotified();
        assertTrue(PrefsHelper.isOptimizedRecently("junk_files"));
        // Marks are kept per item, so marking junk files leaves memory unmarked.
        assertFalse(PrefsHelper.isOptimizedRecently("memory"));
        assertTrue(PrefsHelper.isActiveRecently());
        assertTrue(PrefsHelper.isNotifiedRecently());

        assertWindow("optimized_item_junk_files", 3 * MINUTE, () -> PrefsHelper.isOptimizedRecently("junk_files"));
        assertWindow("last_active_time", 6 * 60 * MINUTE, PrefsHelper::isActiveRecently);
        assertWindow("last_notification_time", 24 * 60 * MINUTE, PrefsHelper::isNotifiedRecently);
    }

    private static void assertWindow(String key, long window, BooleanSupplier recent) {
        // This stamp is 5 s inside the window. For the 3-minute window it is 2 min 55 s old and
        // must still count as recent.
        MyApp.getPrefs().edit().putLong(key, System.currentTimeMillis() - window + 5000).apply();
        assertTrue(recent.getAsBoolean());
        // This stamp is 5 s past the edge and must count as old. The 5 s margin keeps both checks
        // steady while the clock moves on during the test.
        MyApp.getPrefs().edit().putLong(key, System.currentTimeMillis() - window - 5000).apply();
        assertFalse(recent.getAsBoolean());
    }
}

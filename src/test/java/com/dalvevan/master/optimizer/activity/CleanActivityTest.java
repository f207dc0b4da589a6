/*
 * Runs the junk cleaner screen against a package manager shadow that controls the per-package size
 * answers and the storage-free call. install registers an app with a given cache size and an icon.
 * Each test builds the activity, gives it 3000 ms to scan and reads the texts back; mb turns a
 * size label into whole MB. The shadow's static asked flag is shared across tests, so the test
 * that checks it resets it first. One test watches the set of live threads to find the scan's
 * polling timer and checks that destroying the activity ends it.
 */
package com.dalvevan.master.optimizer.activity;

import android.app.Activity;
import android.content.pm.IPackageDataObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.RemoteException;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevan.master.optimizer.TestDevice;
import com.dalvevan.master.optimizer.powercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanActivityTest.StorageShadow.class)
public class CleanActivityTest {

    /** Answers the request to free storage, noting that it came; the size query is unsupported for "com.example.old" and never answered for "com.example.stuck". */
    @Implements(className = "android.app.ApplicationPackageManager")
    public static class StorageShadow extends ShadowApplicationPackageManager {
        /**
         * Static, so the flag survives from one test to the next unless it is reset.
         */
        static boolean asked;

        @Implementation
        protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
            // The skip test relies on this throw: Old must drop out while Mail is still listed.
            if (packageName.equals("com.example.old")) {
                throw new UnsupportedOperationException();
            }
            // For com.example.stuck the observer is never called, so the scan never completes; the
            // polling test depends on that.
            if (!packageName.equals("com.example.stuck")) {
                super.getPackageSizeInfoAsUser(packageName, userId, observer);
            }
        }

        @Implementation
        protected void freeStorageAndNotify(long bytes, IPackageDataObserver observer) {
            asked = true;
            try {
                // Reports success at once on the calling thread, with a null package name.
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void install(String pkg, String label, long cache) {
        TestDevice.installApp(pkg, label, cache);
        // Each app gets an icon so its list row has one to show.
        shadowOf(TestDevice.context().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int mb(Activity activity, int id) {
        // Strips every non-digit, so "40 MB" gives 40; any other character, a decimal point
        // included, is dropped as well.
        return Integer.parseInt(text(activity, id).replaceAll("\\D", ""));
    }

    /** Lists the junk largest first, a toggle updates the totals, Clean frees storage and shows the size; a second visit says already cleaned. */
    @Test
    public void cleansSelectedJunk() throws Exception {
        // 10 << 20 is 10 MB of cache. Mail's 30 MB makes it the largest, so it is the first row.
        install("com.example.notes", "Notes", 10 << 20);
        install("com.example.mail", "Mail", 30 << 20);
        StorageShadow.asked = false;
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        TestDevice.run(3000);

        ListView list = (ListView) activity.findViewById(R.id.runningAppsList);
        assertEquals("Mail", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
        int residual = mb(activity, R.id.txtResidualFilesSize);
        int cache = mb(activity, R.id.txtCacheJunkSize);
        // The range allows up to 10 MB beyond the 40 MB of the two caches.
        assertTrue(cache >= 40 && cache <= 50);
        assertEquals(residual + cache, mb(activity, R.id.sumMemNum));
        // Unticking Mail removes its 30 MB, leaving 10 to 15 MB on the cache line and in the
        // button total.
        list.performItemClick(null, 0, 0);
        int rest = mb(activity, R.id.txtCacheJunkSize);
        assertTrue(rest >= 10 && rest <= 15);
        assertEquals("Clean " + (residual + rest) + " MB", text(activity, R.id.btnCleanTxt));

        activity.findViewById(R.id.btnClean).performClick();
        // The clean step gets a much longer wait than the scan before the result is read.
        TestDevice.run(11000);
        assertTrue(StorageShadow.asked);
        assertEquals("Junk cleaned", text(activity, R.id.txtTitle));
        assertEquals((residual + rest) + "MB", text(activity, R.id.txtDesc));

        activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        TestDevice.run(2500);
        assertEquals("Junk already cleaned", text(activity, R.id.txtTitle));
    }

    /** With 5 MB of junk or less the result screen comes at once. */
    @Test
    public void littleJunkGoesStraightToResult() throws Exception {
        // 1024 bytes of cache is far below the 5 MB limit.
        install("com.example.mail", "Mail", 1024);
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        TestDevice.run(3000);
        assertEquals("Cleaned", text(activity, R.id.txtDesc));
    }

    /** A package whose size can't be asked for is skipped, and the others are still listed. */
    @Test
    public void skipsPackageWhoseSizeQueryFails() throws Exception {
        install("com.example.old", "Old", 10 << 20);
        install("com.example.mail", "Mail", 30 << 20);
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        TestDevice.run(3000);
        ListView list = (ListView) activity.findViewById(R.id.runningAppsList);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Leaving the screen while the scan still runs stops the polling thread. */
    @Test
    public void leavingDuringScanStopsPolling() throws Exception {
        install("com.example.stuck", "Stuck", 10 << 20);
        // Snapshot of the threads alive before the build, so the new timer can be told apart from
        // them.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<CleanActivity> controller = Robolectric.buildActivity(CleanActivity.class).setup();
        TestDevice.run(2500);
        Thread polling = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number; the last new one
            // found is taken.
            if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
                polling = thread;
            }
        }
        // Pausing, stopping and destroying the activity while the stuck scan still runs must
        // cancel the timer.
        controller.pause().stop().destroy();
        // Allows up to 2 s for the thread to end before the check.
        polling.join(2000);
        assertFalse(polling.isAlive());
    }
}

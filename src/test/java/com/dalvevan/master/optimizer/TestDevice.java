/*
 * Shapes Robolectric's package manager, activity manager and sticky broadcasts into a device state
 * for tests. installApp registers a package with cache stats and a launcher entry. runApps sets
 * the running processes and records their memory in a static map; MemoryShadow reads that map back
 * when the app asks for process memory, and notes each kill in its killed list. run advances the
 * main looper in fixed steps.
 */
package com.dalvevan.master.optimizer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Debug;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device state that the tests give the app: installed launcher apps with their cache sizes,
 * running background processes with their memory, and the battery broadcast. Tests that run apps
 * use {@code @Config(shadows = TestDevice.MemoryShadow.class)}.
 */
public class TestDevice {

    /**
     * Maps pid to KB; runApps writes it and MemoryShadow reads it. Entries are overwritten per pid
     * and never removed.
     */
    private static final Map<Integer, Integer> memoryKb = new HashMap<>();

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Lets ms of the app's time pass on the main looper's clock, with real time between the steps
     * for the app's own threads and timers.
     */
    public static void run(long ms) throws InterruptedException {
        // Each step is 50 ms of looper time with a 10 ms real sleep. A request of 120 ms runs
        // three steps and so 150 ms of looper time, since the last step isn't cut short.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Installs a launcher app whose cache holds cacheBytes. */
    public static void installApp(String packageName, CharSequence label, long cacheBytes) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.name = label.toString();
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheBytes;
        // Registering the PackageStats with the package gives the app cacheBytes as the cache size
        // when it asks for the package's size.
        shadowOf(context().getPackageManager()).addPackage(info, stats);

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = app;
        launcher.nonLocalizedLabel = label;
        Intent main = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER resolve entry makes the app show up in queries for launcher activities.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    /** Runs each package in one background process (pids from 100) using the given KB. */
    public static void runApps(int kb, String... packageNames) {
        // Clears the kill log so each scenario's killed list starts empty.
        MemoryShadow.killed.clear();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < packageNames.length; i++) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                    packageNames[i], 100 + i, new String[]{packageNames[i]});
            // Service importance is neither foreground nor visible, so
            // ProcessSource.getBackgroundProcesses counts these processes.
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
            processes.add(process);
            memoryKb.put(100 + i, kb);
        }
        // Replaces the whole process list: runApps(2048, "a", "b") leaves only pid 100 for a and
        // pid 101 for b, each with 2048 KB.
        activityManager().setProcesses(processes);
    }

    public static MemoryShadow activityManager() {
        // The cast to MemoryShadow holds only in tests configured with that shadow.
        return Shadow.extract(context().getSystemService(Context.ACTIVITY_SERVICE));
    }

    /** Sends the sticky battery broadcast: level of 100, plugged as BatteryManager names it. */
    public static void battery(int level, int plugged) {
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    /** Gives each running process the memory that runApps set (Robolectric reports none), and notes each package killed. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        public static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Recorded first, then handed on, so the base shadow still does its own handling.
            killed.add(packageName);
            super.killBackgroundProcesses(packageName);
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer kb = memoryKb.get(pids[i]);
                // Only the Dalvik private dirty figure is filled; a pid that runApps didn't set
                // reports 0.
                infos[i].dalvikPrivateDirty = kb == null ? 0 : kb;
            }
            return infos;
        }
    }
}

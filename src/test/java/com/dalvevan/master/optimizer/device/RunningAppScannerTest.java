/*
 * Tests the scans that turn the fake device's running processes and services into labelled items.
 * TestDevice installs apps with launcher labels and sets which packages run. The scanners read
 * these back through the package and activity managers. labels() reduces the items to their label
 * strings, so filtering and order can be compared directly.
 */
package com.dalvevan.master.optimizer.device;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.dalvevan.master.optimizer.TestDevice;
import com.dalvevan.master.optimizer.model.IconItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.MemoryShadow.class)
public class RunningAppScannerTest {

    /**
     * The scan order is kept. Mail comes before Maps whichever order the apps were run in, so the
     * scans order items independently of process order.
     */
    private static List<String> labels(List<? extends IconItem> items) {
        List<String> labels = new ArrayList<>();
        for (IconItem item : items) {
            labels.add(item.getLabel());
        }
        return labels;
    }

    /** This app's own packages are never listed, and with no other app process visible the apps with running services are. */
    @Test
    public void skipsOwnPackagesAndFallsBackToServices() {
        TestDevice.installApp("com.example.mail", "Mail", 0);
        TestDevice.installApp("com.example.maps", "Maps", 0);
        TestDevice.installApp("com.dalvevan.tools", "Tools", 0);
        // The Tools package stands for one of this app's own packages and must be left out of the
        // result.
        TestDevice.runApps(20 * 1024, "com.dalvevan.tools", "com.example.maps", "com.example.mail");
        assertEquals(Arrays.asList("Mail", "Maps"), labels(RunningAppScanner.getRunningAppEntries()));

        // Only the own package runs now, so no other process is visible. The launchable scan has
        // to fall back to running services.
        TestDevice.runApps(20 * 1024, "com.dalvevan.tools");
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        // Each package gets one service, and the own package's service must still be skipped in
        // the fallback.
        for (String pkg : new String[]{"com.dalvevan.tools", "com.example.maps", "com.example.mail"}) {
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.service = new ComponentName(pkg, pkg + ".Sync");
            services.add(service);
        }
        TestDevice.activityManager().setServices(services);
        assertEquals(Arrays.asList("Mail", "Maps"), labels(RunningAppScanner.getLaunchableAppEntries()));
    }

    /** A launcher label given as styled text is listed like a plain one by each scan. */
    @Test
    public void listsStyledLabels() {
        SpannableString styled = new SpannableString("Mail");
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        // A label given as a SpannableString must come back from getLabel as the plain text "Mail"
        // in every scan.
        TestDevice.installApp("com.example.mail", styled, 0);
        TestDevice.installApp("com.example.maps", "Maps", 0);
        TestDevice.runApps(20 * 1024, "com.example.mail", "com.example.maps");
        assertEquals(Arrays.asList("Mail", "Maps"), labels(RunningAppScanner.getRunningAppEntries()));
        assertEquals(Arrays.asList("Mail", "Maps"), labels(RunningAppScanner.getLaunchableAppEntries()));
        // SystemUtils.getLaunchableApps is checked with the same styled label.
        assertEquals(Arrays.asList("Mail", "Maps"), labels(SystemUtils.getLaunchableApps(TestDevice.context())));
    }
}

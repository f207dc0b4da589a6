/*
 * Runs the boost screen under Robolectric with two apps reported as running, then checks the
 * memory total, per-app toggling, the kill step and the result texts. start seeds the apps through
 * TestDevice with the given amount each, builds the activity and waits 3000 ms. The memory shadow
 * records which packages were killed. A second build in the same test sees the earlier boost and
 * reports it as already done.
 */
package com.dalvevan.master.optimizer.activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevan.master.optimizer.TestDevice;
import com.dalvevan.master.optimizer.powercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.MemoryShadow.class)
public class BoostActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static BoostActivity start(int kb) throws Exception {
        TestDevice.installApp("com.example.mail", "Mail", 0);
        TestDevice.installApp("com.example.maps", "Maps", 0);
        TestDevice.runApps(kb, "com.example.mail", "com.example.maps");
        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
        TestDevice.run(3000);
        return activity;
    }

    /** Lists running apps with memory, a toggle changes the amount, Boost kills the ticked ones and shows it; a second visit says already boosted. */
    @Test
    public void boostsSelectedApps() throws Exception {
        // Two apps at 20 * 1024 each show as 40 MB in total.
        BoostActivity activity = start(20 * 1024);
        assertEquals("40", text(activity, R.id.sumMemNum));
        assertEquals("2 apps running", text(activity, R.id.txtAppsNum));
        ((ListView) activity.findViewById(R.id.runningAppsList)).performItemClick(null, 0, 0);
        assertEquals("Boost 20 MB", text(activity, R.id.btnBoostTxt));

        activity.findViewById(R.id.btnBoost).performClick();
        TestDevice.run(3000);
        assertEquals(Arrays.asList("com.example.maps"), TestDevice.MemoryShadow.killed);
        assertEquals("Memory freed", text(activity, R.id.txtTitle));
        assertEquals("20MB", text(activity, R.id.txtDesc));

        activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
        TestDevice.run(2500);
        assertEquals("Phone already boosted", text(activity, R.id.txtTitle));
    }

    /** A total of 5 MB or less goes to the result screen at once. */
    @Test
    public void smallTotalGoesStraightToResult() throws Exception {
        // Two apps at 2 * 1024 each make 4 MB, under the 5 MB limit.
        BoostActivity activity = start(2 * 1024);
        assertEquals("Memory is in good shape, no need to boost again", text(activity, R.id.txtDesc));
    }
}

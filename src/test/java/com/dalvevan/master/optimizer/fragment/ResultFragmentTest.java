/*
 * Runs the battery screen with a recent battery-saver mark, so it goes to its result page, then
 * checks the page's texts, which recommendation cards it shows and where its buttons lead. The
 * cards depend on stored settings and installed apps, so the test sets those before building the
 * activity. TestDevice.run then moves simulated time forward for the page's delays.
 */
package com.dalvevan.master.optimizer.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalvevan.master.optimizer.TestDevice;
import com.dalvevan.master.optimizer.activity.BatteryActivity;
import com.dalvevan.master.optimizer.activity.CoolerActivity;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.service.ChargeLockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultFragmentTest {

    /** Result of a recent battery save: tool texts, cards by settings and installed apps, tool and store links. */
    @Test
    public void showsTheToolsResultWithCardsAndLinks() throws Exception {
        // A recent mark makes the screen show "already optimized" instead of scanning.
        PrefsHelper.markOptimized("battery_saver");
        // With the toolbar already on, its card must be hidden.
        PrefsHelper.setNotificationToggle(true);
        // Installing this package hides the speed test card.
        TestDevice.installApp("com.speedtest.wifitest.internet.4gspeed", "Speed test", 0);
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        // Eight seconds of simulated time let the result page appear.
        TestDevice.run(8000);

        assertEquals(View.VISIBLE, visibility(activity, R.id.resultListPage));
        assertEquals("Battery already optimized", ((TextView) activity.findViewById(R.id.txtTitle2)).getText());
        assertEquals("No apps are draining your battery", ((TextView) activity.findViewById(R.id.txtDesc2)).getText());
        assertEquals(View.GONE, visibility(activity, R.id.recOpenNotification));
        assertEquals(View.GONE, visibility(activity, R.id.recSpeedTestLayout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.recOpenApplock));
        assertEquals(View.VISIBLE, visibility(activity, R.id.recOpenSmartLock));

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.recOpenSmartLock).performClick();
        // One more simulated second lets the card's click take effect before the setting, the
        // service and the card are checked.
        TestDevice.run(1000);
        assertTrue(PrefsHelper.isChargeLockscreenEnabled());
        assertEquals(ChargeLockScreenService.class.getName(),
                shadow.getNextStartedService().getComponent().getClassName());
        // Once the lock is on, its card is removed from the page.
        assertEquals(View.GONE, visibility(activity, R.id.recOpenSmartLock));

        activity.findViewById(R.id.btnCooler).performClick();
        Intent tool = shadow.getNextStartedActivity();
        assertEquals(CoolerActivity.class.getName(), tool.getComponent().getClassName());
        // The tool is opened with a bundle that names the result page as the entrance. The key
        // names must match the ones the tool reads exactly.
        assertEquals("entrance_result",
                tool.getBundleExtra("optimize_bunlde_key").getString("optimize_bunlde_field_entrance"));
        activity.findViewById(R.id.btnLikeLayout).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadow.getNextStartedActivity().getDataString());
    }

    private static int visibility(BatteryActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }
}

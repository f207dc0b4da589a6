/*
 * Checks the power profile reader and the battery time estimates built on it, using the framework
 * power profile that Robolectric loads. The estimator comes from getInstance. It reads which
 * radios are on from the connectivity shadow at each call, so changing the shadow between calls
 * changes the next result.
 */
package com.dalvevan.master.optimizer.device;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dalvevan.master.optimizer.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryEstimatorTest {

    /** The framework profile: items as numbers, arrays as their first value, unknown names as 0. */
    @Test
    public void powerProfileReadsItemsArraysAndUnknownNames() {
        PowerProfile profile = new PowerProfile(TestDevice.context());
        assertEquals(1000.0, profile.getBatteryCapacity(), 0);
        assertEquals(0.1, profile.getValue("wifi.on"), 0);
        assertEquals(0.2, profile.getValue("radio.on"), 0);
        assertEquals(400000.0, profile.getValue("cpu.speeds.cluster0"), 0);
        assertEquals(0.0, profile.getValue("screen.unknown"), 0);
    }

    /** Time left shares the level's capacity among the radios that are on; time to full runs slower on USB. */
    @Test
    public void estimatesFromTheProfileAndTheRadiosOn() {
        BatteryEstimator estimator = BatteryEstimator.getInstance(TestDevice.context());
        // 500 mAh over Wi-Fi 0.1 + mobile radio 0.2 + GPS 0.1, all on by default, scaled by 0.75.
        assertEquals(937.5, estimator.estimateRemainingTime(50), 1e-9);
        ConnectivityManager connectivity = (ConnectivityManager) TestDevice.context()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With no mobile network info, the radio's 0.2 drops out. 500 / 0.2 = 2500, and multiplied
        // by 0.75 that gives 1875.
        assertEquals(1875.0, estimator.estimateRemainingTime(50), 1e-9);

        // From 20%, true gives 1.0 and false gives half of that. At a full 100% the result is 0,
        // whichever flag is passed.
        assertEquals(1.0, estimator.estimateCycles(20, true), 1e-9);
        assertEquals(0.5, estimator.estimateCycles(20, false), 1e-9);
        assertEquals(0.0, estimator.estimateCycles(100, true), 1e-9);
    }
}

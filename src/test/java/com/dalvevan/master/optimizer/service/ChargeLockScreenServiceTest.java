/*
 * Checks when the charge lock service opens the lock screen. The service registers for broadcasts
 * when it is created. Each test sets the battery through TestDevice, sends one broadcast through
 * startedAfter and looks at the next activity the application started. The setting is read when an
 * event arrives, not when the service starts, and nothing opens after destroy.
 */
package com.dalvevan.master.optimizer.service;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.dalvevan.master.optimizer.TestDevice;
import com.dalvevan.master.optimizer.activity.ChargeLockScreenActivity;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeLockScreenServiceTest {

    /** With the charge lock on, plugging in opens the lock screen; the screen going off on battery does not. */
    @Test
    public void powerConnectedOpensTheLockScreen() {
        PrefsHelper.setChargeLockscreenEnabled(true);
        // The service is created but not started, and creation is enough for it to receive the
        // broadcasts.
        Robolectric.buildService(ChargeLockScreenService.class).create();
        TestDevice.battery(40, 0);
        // On battery, with a plug type of 0, screen off opens nothing.
        assertNull(startedAfter(Intent.ACTION_SCREEN_OFF));
        // The battery is plugged in first, so the connected event matches the device state.
        TestDevice.battery(40, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(ChargeLockScreenActivity.class.getName(), startedAfter(Intent.ACTION_POWER_CONNECTED));
    }

    /** Screen off while plugged follows the setting at each event, and nothing opens once the service is gone. */
    @Test
    public void followsTheSettingUntilTheServiceStops() {
        TestDevice.battery(40, BatteryManager.BATTERY_PLUGGED_USB);
        ServiceController<ChargeLockScreenService> service = Robolectric.buildService(ChargeLockScreenService.class).create();
        // The setting is still off here, so even while plugged in, screen off opens nothing.
        assertNull(startedAfter(Intent.ACTION_SCREEN_OFF));
        PrefsHelper.setChargeLockscreenEnabled(true);
        assertEquals(ChargeLockScreenActivity.class.getName(), startedAfter(Intent.ACTION_SCREEN_OFF));
        service.destroy();
        // After destroy, even a power-connected event with the setting on opens nothing.
        assertNull(startedAfter(Intent.ACTION_POWER_CONNECTED));
    }

    /** Sends the broadcast; returns the activity it opened, which must have a task of its own (started from a service). */
    private static String startedAfter(String action) {
        TestDevice.context().sendBroadcast(new Intent(action));
        // Broadcast receivers run on the main looper, and idling it delivers the intent before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity also removes the intent from the queue, so each call sees only
        // what its own broadcast started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started.getComponent().getClassName();
    }
}

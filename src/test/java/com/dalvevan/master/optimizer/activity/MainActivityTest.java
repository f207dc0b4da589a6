/*
 * Checks the home screen: RAM and storage use, the first-run shortcut and charge-lock offer, and
 * which services start on each launch. It also covers the tool buttons and the two ways back can
 * exit. Each test builds a fresh MainActivity through start. Within one test, PrefsHelper values
 * and the application shadow's recorded broadcasts, dialogs and services carry over between
 * builds, which is what lets later starts be compared with the first. assertStarted checks the
 * started services in order and that no more remain. assertExits turns a System.exit call into an
 * exception the test can catch.
 */
package com.dalvevan.master.optimizer.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.dalvevan.master.optimizer.TestDevice;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.dialog.ExitDialog;
import com.dalvevan.master.optimizer.dialog.NewFeatureDialog;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.service.ChargeLockScreenService;
import com.dalvevan.master.optimizer.service.LocalPushService;
import com.dalvevan.master.optimizer.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** RAM and storage use on the home page; the first start sends the shortcut and offers the charge lock. */
    @Test
    public void firstStartShowsUseAndOffersChargeLock() throws Exception {
        long total = SystemUtils.getTotalMemory(TestDevice.context());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // A quarter of the memory free means 75% used.
        memory.availMem = total / 4;
        shadowOf((ActivityManager) TestDevice.context().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 1000 blocks with 400 free. At Robolectric's 4096-byte blocks that is 4,096,000 bytes in
        // total (3.9 MB) and 2,457,600 used (2.3 MB), or 60%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);

        MainActivity activity = start();
        TestDevice.run(2000);

        assertEquals("75", text(activity, R.id.ram_occupy_portion));
        assertEquals(SystemUtils.formatSize(total - total / 4) + " / " + SystemUtils.formatSize(total),
                text(activity, R.id.ram_info));
        assertEquals("60", text(activity, R.id.disk_occupy_portion));
        assertEquals("2.3 MB / 3.9 MB", text(activity, R.id.disk_info));
        // The first broadcast is the launcher shortcut that points at the one-tap boost screen.
        Intent shortcut = app().getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(OneTapBoostActivity.class.getName(), ((Intent) shortcut.getParcelableExtra(
                Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewFeatureDialog && dialog.isShowing());
        // Open closes the dialog, enables the charge lock and starts its service after the local
        // push one.
        dialog.findViewById(R.id.btnOpen).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PrefsHelper.isChargeLockscreenEnabled());
        assertStarted(LocalPushService.class, ChargeLockScreenService.class);
    }

    /** Later starts repeat neither shortcut nor dialog and start the services whose settings are on. */
    @Test
    public void laterStartsFollowSettings() {
        start();
        Dialog first = ShadowDialog.getLatestDialog();
        // Clears the first start's services so each later check sees only what the next start
        // launched.
        app().clearStartedServices();
        PrefsHelper.setNotificationToggle(true);
        start();
        assertStarted(LocalPushService.class, NotificationService.class);
        PrefsHelper.setNotificationToggle(false);
        PrefsHelper.setChargeLockscreenEnabled(true);
        start();
        assertStarted(LocalPushService.class, ChargeLockScreenService.class);
        // Only the first start sent the shortcut and showed a dialog.
        assertEquals(1, app().getBroadcastIntents().size());
        assertSame(first, ShadowDialog.getLatestDialog());
    }

    /** The tool buttons open their screens from the main entrance, the settings button opens settings. */
    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity activity = start();
        int[] buttons = {R.id.btnClean, R.id.btnBooster, R.id.btnCooler, R.id.btnBattery, R.id.btnSetting};
        Class<?>[] screens = {CleanActivity.class, BoostActivity.class, CoolerActivity.class,
                BatteryActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the four tool screens are checked for the entrance bundle; settings is not.
            if (i < 4) {
                assertEquals("entrance_main", next.getBundleExtra("optimize_bunlde_key")
                        .getString("optimize_bunlde_field_entrance"));
            }
        }
    }

    /** With the toolbar off, back offers it; OK exits and turns it on only when the switch is on. */
    @Test
    public void backWithToolbarOffOffersItThenExits() {
        // Runs twice: once turning the dialog's switch off and once leaving it on.
        for (boolean switchOn : new boolean[]{false, true}) {
            MainActivity activity = start();
            activity.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
            if (!switchOn) {
                // The switch starts on, so one click turns it off.
                dialog.findViewById(R.id.enableSwitch).performClick();
            }
            // Each round clears services first, so only the last round's are left for the final
            // check.
            app().clearStartedServices();
            assertExits(() -> dialog.findViewById(R.id.ok_button).performClick());
            assertTrue(activity.isFinishing());
            assertEquals(switchOn, PrefsHelper.getNotificationToggle());
        }
        // Only the last round, with the switch on, started the notification service.
        assertStarted(NotificationService.class);
    }

    /** With the toolbar on, back asks to press again; only a second back within 2 s exits. */
    @Test
    public void pressAgainWithinTwoSecondsExits() throws Exception {
        PrefsHelper.setNotificationToggle(true);
        MainActivity activity = start();
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting longer than the 2 s window makes the next back count as a first press again.
        Thread.sleep(2500);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // The third back comes right after the second, inside the window, and exits.
        assertExits(activity::onBackPressed);
        assertTrue(activity.isFinishing());
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertStarted(Class<?>... services) {
        for (Class<?> service : services) {
            // Services must have started in exactly this order.
            assertEquals(service.getName(), app().getNextStartedService().getComponent().getClassName());
        }
        // No extra service may have started.
        assertNull(app().getNextStartedService());
    }

    private static void assertExits(Runnable action) {
        // Grants every permission, so installing and later removing this manager both succeed, but
        // turns System.exit into a SecurityException.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
            // Reached only if the action never called System.exit.
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so later code runs without the exit block, whether or not the
            // action exited.
            System.setSecurityManager(null);
        }
    }
}

/*
 * Checks the settings screen against the stored preferences, and against the services and
 * activities it starts. Each test builds the activity itself and stores it in a field, so the
 * click, text and image helpers read from the screen under test. Service starts and stops come
 * from the application shadow's queues, and activity starts come from the activity's shadow. Each
 * queue hands them out in the order they were made.
 */
package com.dalvevan.master.optimizer.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.service.ChargeLockScreenService;
import com.dalvevan.master.optimizer.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Each test must assign this before calling click, text or image. Those helpers have no other
     * way to reach the screen.
     */
    private SettingActivity activity;

    /** Version, charge lock on and off through the confirm dialog, toolbar service, unit, links. */
    @Test
    public void settingsSwitchStoreAndOpenLinks() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Version 1.0", text(R.id.txtVersion));

        // The lock starts off, so the first click turns it on directly and starts its service,
        // with no dialog.
        click(R.id.settingSmartLock);
        assertTrue(PrefsHelper.isChargeLockscreenEnabled());
        assertEquals(ChargeLockScreenService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        // Turning the lock off goes through a confirm dialog, and only its disable button clears
        // the setting.
        click(R.id.settingSmartLock);
        ShadowDialog.getLatestDialog().findViewById(R.id.disableButton).performClick();
        assertFalse(PrefsHelper.isChargeLockscreenEnabled());

        click(R.id.settingNotificationToggle);
        assertTrue(PrefsHelper.getNotificationToggle());
        // getCreatedFromResId gives the drawable resource the switch image came from, so the icon
        // is checked as well as the stored flag.
        assertEquals(R.drawable.setting_on, image(R.id.switchNotificationToggle));
        assertEquals(NotificationService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        click(R.id.settingNotificationToggle);
        assertFalse(PrefsHelper.getNotificationToggle());
        // Turning the toolbar off stops the same service class that turning it on started.
        assertEquals(NotificationService.class.getName(), app.getNextStoppedService().getComponent().getClassName());

        // An unset unit shows Fahrenheit. Picking the Celsius row stores 1, the same value
        // storedSettingsAndNotNow writes to start the screen in Celsius.
        assertEquals("Fahrenheit (°F)", text(R.id.tempType));
        click(R.id.settingTempUnit);
        ShadowDialog.getLatestDialog().findViewById(R.id.cLayout).performClick();
        assertEquals(1, PrefsHelper.getTempType());
        assertEquals("Celsius (°C)", text(R.id.tempType));

        click(R.id.btnPrivacy);
        assertEquals("https://privacy.example/home", shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.btnRate);
        // The rate button opens the store page for this app's own package id.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The screen starts from the stored settings; "not now" keeps the lock on and leaves. */
    @Test
    public void storedSettingsAndNotNow() {
        // Both values are stored before the activity is built, so the screen has to read them
        // while it is created.
        PrefsHelper.setChargeLockscreenEnabled(true);
        PrefsHelper.setTempType(1);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(R.drawable.setting_on, image(R.id.switchSmartLock));
        assertEquals("Celsius (°C)", text(R.id.tempType));

        click(R.id.settingSmartLock);
        // "Not now" keeps the setting on and closes the whole settings screen, not only the
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.notNowButton).performClick();
        assertTrue(PrefsHelper.isChargeLockscreenEnabled());
        assertTrue(activity.isFinishing());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}

/*
 * Tests the ongoing toolbar notification posted by the notification service. toolbar() rebuilds
 * the RemoteViews of notification id 0 into a real view each time. Clicks therefore go through the
 * pending intents it holds, and icons show the latest post. Button clicks and connectivity changes
 * reach the service as broadcasts, which idling the main looper delivers, and the service posts
 * the toolbar again with new icons.
 */
package com.dalvevan.master.optimizer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvevan.master.optimizer.TestDevice;
import com.dalvevan.master.optimizer.activity.BoostActivity;
import com.dalvevan.master.optimizer.activity.CleanActivity;
import com.dalvevan.master.optimizer.activity.CoolerActivity;
import com.dalvevan.master.optimizer.device.FlashlightController;
import com.dalvevan.master.optimizer.powercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /** The ongoing toolbar's buttons open boost, clean and cooler, also after a restart; tokenless broadcasts do nothing. */
    @Test
    public void toolbarButtonsOpenTheToolsAndTokenlessBroadcastsAreIgnored() {
        Context context = TestDevice.context();
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        // The toolbar is posted on creation under id 0 with the ongoing flag set.
        assertTrue((shadowOf(notificationManager()).getNotification(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // A plain broadcast with the boost action, sent with no token, must open nothing. Only the
        // toolbar's own intents carry what the service accepts.
        context.sendBroadcast(new Intent("com.dalvevan.master.optimizer.notification.toggle.boost")
                .setPackage(context.getPackageName()));
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Destroying the service removes the toolbar. A new service posts it again, and the
        // buttons must work from that fresh post.
        service.destroy();
        assertEquals(0, notificationManager().getActiveNotifications().length);
        Robolectric.buildService(NotificationService.class).create();
        assertEquals(BoostActivity.class.getName(), tap(R.id.notification_boost));
        assertEquals(CleanActivity.class.getName(), tap(R.id.notification_clean));
        assertEquals(CoolerActivity.class.getName(), tap(R.id.notification_cooling));
    }

    /** Wi-Fi and torch buttons switch the device both ways with their icons; connectivity sets the Wi-Fi icon, also with no Wi-Fi. */
    @Test
    public void wifiTorchAndConnectivityUpdateTheToolbar() {
        Context context = TestDevice.context();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on, so the first tap turns it off.
        wifi.setWifiEnabled(true);
        Robolectric.buildService(NotificationService.class).create();

        tap(R.id.notification_wifi);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.ico_wifi_off, icon(R.id.notification_wifi_icon));
        tap(R.id.notification_wifi);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.ico_wifi_on, icon(R.id.notification_wifi_icon));

        // Turning the torch on shows the lit icon. A second tap turns it off and brings back the
        // plain icon.
        tap(R.id.notification_flashlight);
        assertTrue(FlashlightController.isTorchOn(context));
        assertEquals(R.drawable.notification_flashlight_true, icon(R.id.notification_flashlight_icon));
        tap(R.id.notification_flashlight);
        assertFalse(FlashlightController.isTorchOn(context));
        assertEquals(R.drawable.notification_flashlight, icon(R.id.notification_flashlight_icon));

        // Each state is set on the connectivity shadow and then broadcast, so the icon follows the
        // reported connection and not the Wi-Fi switch.
        assertEquals(R.drawable.ico_wifi_off, wifiIconWhen(NetworkInfo.State.DISCONNECTED));
        assertEquals(R.drawable.ico_wifi_on, wifiIconWhen(NetworkInfo.State.CONNECTED));
        // With no Wi-Fi network info at all, the icon shows off instead of failing.
        assertEquals(R.drawable.ico_wifi_off, wifiIconWhen(null));
    }

    /** Gives the device that Wi-Fi state (null: no Wi-Fi at all), sends the change and returns the toolbar's icon. */
    private static int wifiIconWhen(NetworkInfo.State state) {
        Context context = TestDevice.context();
        // newInstance builds available Wi-Fi info carrying the given state. Null removes the Wi-Fi
        // info entirely.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, state == null ? null : ShadowNetworkInfo.newInstance(
                        null, ConnectivityManager.TYPE_WIFI, 0, true, state));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        return icon(R.id.notification_wifi_icon);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) TestDevice.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static View toolbar() {
        Context context = TestDevice.context();
        // apply inflates the remote layout into a new view each call, so the view reflects the
        // last notification posted under id 0.
        return shadowOf(notificationManager()).getNotification(0).contentView.apply(context, new FrameLayout(context));
    }

    /** Clicks a toolbar button; returns the activity it opened, which must have a task of its own. */
    private static String tap(int id) {
        // performClick on the rebuilt view fires the pending intent the button holds.
        toolbar().findViewById(id).performClick();
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started.getComponent().getClassName();
    }

    private static int icon(int id) {
        // Returns the resource id the icon was created from, so tests compare icons by their
        // drawable ids.
        return shadowOf(((ImageView) toolbar().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

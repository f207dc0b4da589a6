/*
 * Runs an ongoing status-bar notification whose custom layout offers shortcut buttons for boost,
 * clean, cooling, Wi-Fi and flashlight, and keeps its Wi-Fi and flashlight icons current. When the
 * service is created it first builds and posts the notification, which sets the token, views and
 * manager shared with the receiver, and then registers an inner receiver. Each button sends an
 * in-package broadcast carrying a random token. The receiver drops any toggle broadcast without
 * that token, then either opens an activity or flips a radio and re-posts the same notification
 * under id 0.
 */
package com.dalvevan.master.optimizer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.lang.reflect.Method;
import java.security.SecureRandom;

import com.dalvevan.master.optimizer.activity.BoostActivity;
import com.dalvevan.master.optimizer.activity.CleanActivity;
import com.dalvevan.master.optimizer.activity.CoolerActivity;
import com.dalvevan.master.optimizer.activity.MainActivity;
import com.dalvevan.master.optimizer.device.FlashlightController;
import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.powercleaner.R;

public class NotificationService extends Service {
	private static Camera camera;
	private static Camera.Parameters cameraParameters;
	private static WifiManager wifiManager;
	private RemoteViews remoteViews;
	private ToggleReceiver toggleReceiver;
	private Notification notification;
	private NotificationManager notificationManager;
	private static final String TOGGLE_TOKEN_EXTRA = "com.dalvevan.master.optimizer.notification.toggle.token";
	/**
	 * Random token set in buildNotification; it stays null until then, so hasToggleToken rejects
	 * every broadcast before the notification exists.
	 */
	private String toggleToken;

	public static void start(Context context) {
		Intent intent = new Intent(context,
				NotificationService.class);
		context.startService(intent);
	}

	/**
	 * Restricts delivery to this app's package and attaches the current token, so the receiver can
	 * tell its own button presses from other senders.
	 */
	private Intent toggleIntent(String action) {
		return new Intent(action)
				.setPackage(getPackageName())
				.putExtra(TOGGLE_TOKEN_EXTRA, toggleToken);
	}

	private boolean hasToggleToken(Intent intent) {
		String token = intent.getStringExtra(TOGGLE_TOKEN_EXTRA);
		// False when no token has been generated yet or the extra is missing or different.
		return toggleToken != null && toggleToken.equals(token);
	}

	private void buildNotification() {
		// Two random longs in hex, so the token is up to 32 hex digits; for example, 0x1f and 0xa
		// give "1fa". A new token is made on each build, so older PendingIntents stop matching.
		toggleToken = Long.toHexString(new SecureRandom().nextLong())
				+ Long.toHexString(new SecureRandom().nextLong());
		remoteViews = new RemoteViews(getPackageName(),
				R.layout.view_notification_toggle);

		// Each button gets a broadcast with its own action. Request code 0 is shared, but the
		// actions differ, so each PendingIntent stays separate, and FLAG_UPDATE_CURRENT refreshes
		// its token extra.
		remoteViews.setOnClickPendingIntent(
				R.id.notification_boost,
				PendingIntent.getBroadcast(
						this,
						0,
						toggleIntent("com.dalvevan.master.optimizer.notification.toggle.boost"),
						PendingIntent.FLAG_UPDATE_CURRENT));
		remoteViews.setOnClickPendingIntent(
				R.id.notification_clean,
				PendingIntent.getBroadcast(
						this,
						0,
						toggleIntent("com.dalvevan.master.optimizer.notification.toggle.clean"),
						PendingIntent.FLAG_UPDATE_CURRENT));
		remoteViews.setOnClickPendingIntent(
				R.id.notification_cooling,
				PendingIntent.getBroadcast(
						this,
						0,
						toggleIntent("com.dalvevan.master.optimizer.notification.toggle.cooling"),
						PendingIntent.FLAG_UPDATE_CURRENT));
		remoteViews.setOnClickPendingIntent(
				R.id.notification_wifi,
				PendingIntent.getBroadcast(
						this,
						0,
						toggleIntent("com.dalvevan.master.optimizer.notification.toggle.wifi"),
						PendingIntent.FLAG_UPDATE_CURRENT));
		remoteViews.setOnClickPendingIntent(
				R.id.notification_flashlight,
				PendingIntent.getBroadcast(
						this,
						0,
						toggleIntent("com.dalvevan.master.optimizer.notification.toggle.flashlight"),
						PendingIntent.FLAG_UPDATE_CURRENT));
		// Sets the starting Wi-Fi icon from the current connection state; later changes arrive
		// through the connectivity broadcast.
		if (SystemUtils.isWifiConnected(this)) {
			remoteViews.setImageViewResource(R.id.notification_wifi_icon, R.drawable.ico_wifi_on);
		} else {
			remoteViews.setImageViewResource(R.id.notification_wifi_icon, R.drawable.ico_wifi_off);
		}

		Intent intent = new Intent(this, MainActivity.class);
		// SINGLE_TOP reuses MainActivity if it is already on top instead of stacking a second
		// copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();

		notification.icon = R.drawable.ico_notification;
		notification.tickerText = getResources().getString(
				R.string.app_name);
		notification.when = System.currentTimeMillis();
		// ONGOING_EVENT keeps the notification from being swiped or cleared by the user while the
		// service runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_HIGH_PRIORITY;
		notification.contentView = remoteViews;
		notification.contentIntent = pendingIntent;

		// Id 0 is the one fixed slot; every later notify with id 0 replaces this notification in
		// place.
		notificationManager.notify(0, notification);
	}

	public static void stop(Context context) {
		Intent intent = new Intent(context,
				NotificationService.class);
		// onStartCommand checks this same action when it arrives through startService; stopService
		// itself ends the service directly.
		intent.setAction("stopNotificationService");
		context.stopService(intent);
	}

	private void registerToggleReceiver() {
		// The null check keeps the receiver from being registered twice; onDestroy unregisters
		// only a receiver that exists.
		if(toggleReceiver == null){
			toggleReceiver = new ToggleReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.dalvevan.master.optimizer.notification.toggle.boost");
			filter.addAction("com.dalvevan.master.optimizer.notification.toggle.clean");
			filter.addAction("com.dalvevan.master.optimizer.notification.toggle.cooling");
			filter.addAction("com.dalvevan.master.optimizer.notification.toggle.wifi");
			filter.addAction("com.dalvevan.master.optimizer.notification.toggle.flashlight");
			// Connectivity changes come from the system without a token; onReceive lets this one
			// action through the token check.
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(toggleReceiver, filter);
		}
	}

	// StatusBarManager is a hidden API, so its collapse method is reached by reflection
	public static void collapseStatusBar(Context context) {

		try {

			Object statusBarService = context.getSystemService("statusbar");
			Class<?> statusbarManager = statusBarService.getClass();
			Method collapse;

			// Up to JELLY_BEAN the hidden method is named collapse; later releases name it
			// collapsePanels. Any lookup or invoke failure is caught and only printed.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				collapse = statusbarManager.getMethod("collapse");
			} else {
				collapse = statusbarManager.getMethod("collapsePanels");
			}
			collapse.invoke(statusBarService);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void toggleFlashlight() {
		try {
			// Tests the torch's real state rather than a stored flag, then sets the icon to the
			// state it is about to switch to.
			if (FlashlightController.isTorchOn(this)) {
				remoteViews.setImageViewResource(R.id.notification_flashlight_icon, R.drawable.notification_flashlight);
				FlashlightController.turnOff(this);
				// Releases the controller's hold on the flashlight after turning it off; the on
				// path keeps it held.
				FlashlightController.release(this);
			} else {
				remoteViews.setImageViewResource(R.id.notification_flashlight_icon, R.drawable.notification_flashlight_true);
				FlashlightController.turnOn(this);
			}
			notification.contentView = remoteViews;
			notificationManager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void toggleWifi(){
		try {
			if(wifiManager == null){
				// Cached in a static field from the application context, so later toggles reuse
				// the same manager.
				wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			}
			if(wifiManager.isWifiEnabled()){
				// The icon shows the state being requested; a later connectivity broadcast redraws
				// it from the actual connection.
				remoteViews.setImageViewResource(R.id.notification_wifi_icon, R.drawable.ico_wifi_off);
				wifiManager.setWifiEnabled(false);
			}else{
				remoteViews.setImageViewResource(R.id.notification_wifi_icon, R.drawable.ico_wifi_on);
				wifiManager.setWifiEnabled(true);
			}
			// Re-posting under id 0 is needed; changing remoteViews alone does not update what is
			// already shown.
			notification.contentView = remoteViews;
			notificationManager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Must run before registerToggleReceiver, because the receiver uses the token, views,
			// notification and manager set here. If building throws, the receiver is not
			// registered.
			buildNotification();
			registerToggleReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (toggleReceiver != null) {
				// Guarded because onCreate may have failed before the receiver was registered.
				unregisterReceiver(toggleReceiver);
			}
			if(notificationManager != null){
				// Removes this app's notifications, including the ongoing one under id 0.
				notificationManager.cancelAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Stops the service when started with the stop action; any other start, or a null intent
		// after a restart, leaves it running.
		if ((intent != null) && (intent.getAction() != null) && (intent.getAction().equals("stopNotificationService"))) {
			stopSelf();
		}
		return super.onStartCommand(intent, 1, startId);
	}

	class ToggleReceiver extends BroadcastReceiver {

		/**
		 * Wraps the entry source in a nested bundle under one extra key, so the target activity
		 * can tell it was opened from the notification.
		 */
		private void launchActivity(Context context, Class<?> clazz) {
			Intent intent = new Intent(context, clazz);
			Bundle bundle = new Bundle();
			bundle.putString("optimize_bunlde_field_entrance",
					"entrance_toggle_notification");
			intent.putExtra("optimize_bunlde_key", bundle);
			// NEW_TASK is needed to start an activity from a receiver's context. NO_HISTORY keeps
			// the opened screen off the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(intent);
			// Closes the notification shade so the newly started activity is visible.
			collapseStatusBar(context);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				// Connectivity broadcasts skip the token check; every toggle action must carry the
				// current token or it is dropped here.
				if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
						&& !hasToggleToken(intent)) {
					return;
				}
				switch (intent.getAction()){
					case "com.dalvevan.master.optimizer.notification.toggle.boost":
						launchActivity(context,BoostActivity.class);
						break;
					case "com.dalvevan.master.optimizer.notification.toggle.clean":
						launchActivity(context,CleanActivity.class);
						break;
					case "com.dalvevan.master.optimizer.notification.toggle.cooling":
						launchActivity(context, CoolerActivity.class);
						break;
					case "com.dalvevan.master.optimizer.notification.toggle.wifi":
						toggleWifi();
						break;
					case "com.dalvevan.master.optimizer.notification.toggle.flashlight":
						toggleFlashlight();
						break;
					case  ConnectivityManager.CONNECTIVITY_ACTION:
						// Redraws the Wi-Fi icon from the actual connection state and re-posts the
						// notification, which corrects any icon set optimistically by toggleWifi.
						if(SystemUtils.isWifiConnected(NotificationService.this)){
							remoteViews.setImageViewResource(R.id.notification_wifi_icon, R.drawable.ico_wifi_on);
						}else{
							remoteViews.setImageViewResource(R.id.notification_wifi_icon, R.drawable.ico_wifi_off);
						}
						notification.contentView = remoteViews;
						notificationManager.notify(0, notification);
						break;
				default:
					break;
				}
			}

		}
	}
}

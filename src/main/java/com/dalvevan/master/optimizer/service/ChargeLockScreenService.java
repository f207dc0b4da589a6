/*
 * Background service that registers one receiver for power-connected and screen-off broadcasts for
 * as long as it lives. On each event showLockScreen checks the preference and the sticky battery
 * broadcast, and starts ChargeLockScreenActivity only when both allow it. START_STICKY asks the
 * system to recreate the service after it is killed, and onCreate then registers the receiver
 * again.
 */
package com.dalvevan.master.optimizer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.dalvevan.master.optimizer.activity.ChargeLockScreenActivity;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;

/**
 * Shows the charge lock screen when power is connected or the screen goes off while charging.
 * The setting is read at each event, so turning it off needs no stop of this service.
 */
public class ChargeLockScreenService extends Service {
	private BroadcastReceiver powerReceiver;

	/**
	 * Calling this again on a running service only reaches onStartCommand, so the receiver is
	 * still registered once.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context,
				ChargeLockScreenService.class);
		context.startService(intent);
	}

	private boolean isPlugged() {
		// A null receiver returns the sticky battery broadcast without registering anything.
		Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// A plug type of 0 means running on battery; a missing broadcast also counts as unplugged.
		return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
	}

	private void showLockScreen() {
		try {
			if (PrefsHelper.isChargeLockscreenEnabled() && isPlugged()) {
				Intent intent = new Intent(this, ChargeLockScreenActivity.class);
				// Started from a service, so the activity needs a task of its own.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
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
			powerReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					showLockScreen();
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_POWER_CONNECTED);
			// The system delivers screen-off only to receivers registered at run time, which is
			// why this receiver is registered in code.
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(powerReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (powerReceiver != null) {
				unregisterReceiver(powerReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}

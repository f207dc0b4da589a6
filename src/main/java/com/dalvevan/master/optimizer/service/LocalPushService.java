/*
 * Runs a check on a main-thread handler as soon as the service is created and then once per
 * CHECK_INTERVAL. The check posts a reminder notification when PrefsHelper reports the app neither
 * used nor notified recently. Posting records the time and bumps a counter through PrefsHelper,
 * which keeps the following checks quiet. Stopping the service removes the pending check.
 */
package com.dalvevan.master.optimizer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dalvevan.master.optimizer.activity.MainActivity;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dalvevan.master.optimizer.powercleaner.R;

/**
 * Checks once at start and then every hour; when the app has not been used for six hours and
 * nothing was posted in the last day, it posts a reminder that opens the home screen.
 */
public class LocalPushService extends Service {
	/**
	 * One hour: 60 * 60 * 1000 = 3,600,000 ms.
	 */
	private static final long CHECK_INTERVAL = 60 * 60 * 1000;
	// NotificationService's toolbar uses id 0, so the reminder takes its own id.
	private static final int REMINDER_NOTIFICATION_ID = 1;
	private Handler handler;
	private Runnable checkTask;

	public static void launch(Context context) {
		Intent intent = new Intent(context,
				LocalPushService.class);
		context.startService(intent);
	}

	private void checkReminder() {
		try {
			if (!PrefsHelper.isActiveRecently() && !PrefsHelper.isNotifiedRecently()) {
				showReminder();
				// Recorded right after posting, so the next hourly check sees a recent
				// notification and stays silent.
				PrefsHelper.markNotified();
				PrefsHelper.incrementNotificationTimes();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showReminder() {
		Intent intent = new Intent(this, MainActivity.class);
		// SINGLE_TOP reuses MainActivity when it is already on top of its task, instead of
		// stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ico_notification)
				.setTicker(getResources().getString(R.string.app_name))
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(getResources().getString(R.string.reminder_text))
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same id replaces an earlier reminder rather than adding a second
		// one.
		notificationManager.notify(REMINDER_NOTIFICATION_ID, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Scheduled in onCreate, so repeated launches keep a single hourly check.
		handler = new Handler();
		checkTask = new Runnable() {
			@Override
			public void run() {
				checkReminder();
				// Reschedules itself after each run, so the interval counts from the end of one
				// check to the start of the next.
				handler.postDelayed(this, CHECK_INTERVAL);
			}
		};
		handler.post(checkTask);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(checkTask);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}

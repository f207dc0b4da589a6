/*
 * Lets a listener object take broadcasts without subclassing BroadcastReceiver itself, by passing
 * each received intent straight on.
 */
package com.dalvevan.master.optimizer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each broadcast it receives to its listener; with no listener set, the broadcast is
 * dropped.
 */
public class IntentForwardReceiver extends BroadcastReceiver {

	public interface IntentListener {
		void onIntent(Intent intent);
	}

	private IntentListener listener;

	public void setListener(IntentListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The listener can be set or swapped after registration; only the one set at delivery time
		// is called.
		if (listener != null) {
			listener.onIntent(intent);
		}
	}
}

/*
 * Keeps static handles to the application context and to the app's private SharedPreferences file,
 * both set in onCreate. PrefsHelper reads every setting through getPrefs, so those getters return
 * null until onCreate has run.
 */
package com.dalvevan.master.optimizer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class MyApp extends Application {

	private static Context appContext;

	private static SharedPreferences prefs;


	public static Context getAppContext() {
		return appContext;
	}

	public static void track(String category, String action) {

	}

	public static SharedPreferences getPrefs() {
		return prefs;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			appContext = getApplicationContext();

			prefs = appContext.getSharedPreferences("com.dalvevan.master.optimizer", Context.MODE_PRIVATE);

			track("active",
					"active");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

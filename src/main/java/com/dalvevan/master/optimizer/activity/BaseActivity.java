/*
 * Shared base for the app's screens: each onCreate calls PrefsHelper.markActive() and then
 * ActivityHelper.setup(this), printing and swallowing any exception so that creating the activity
 * still continues.
 */
package com.dalvevan.master.optimizer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalvevan.master.optimizer.device.ActivityHelper;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;

public class BaseActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			PrefsHelper.markActive();
			ActivityHelper.setup(this);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}

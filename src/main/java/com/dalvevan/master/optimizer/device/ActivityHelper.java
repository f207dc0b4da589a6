/*
 * Locks each screen it is given to portrait, through one static call made as the screen is
 * created.
 */
package com.dalvevan.master.optimizer.device;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Set-up run on the creation of every screen.
 */
public class ActivityHelper {

    /**
     * Keeps the screen in portrait; every layout and animation measures a portrait screen.
     */
    public static void setup(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}

/*
 * Gives static access to the settings and timestamps kept in MyApp's shared preferences. Each
 * "recently" check subtracts a stored millisecond stamp from the current time and compares the
 * result with a fixed window. A missing stamp defaults to 0, so it always counts as long ago.
 * Every write goes through apply, which updates the in-memory values at once and saves to disk in
 * the background.
 */
package com.dalvevan.master.optimizer.adapter;

import android.content.SharedPreferences;
import android.util.Log;

import com.dalvevan.master.optimizer.MyApp;

public class PrefsHelper {

    /**
     * 86,400,000 ms fits in an int, and it is widened to long when compared with the time
     * differences below.
     */
    private static final int ONE_DAY_LENGTH = 24 * 60 * 60 * 1000;

    private static final int ONE_HOUR_LENGTH = 60 * 60 * 1000;

    private static final int ONE_MINUTE_LENGTH = 60 * 1000;

    private static final String REMINDER_LAST_ACTION_TIME = "last_active_time";

    /**
     * Check if the app has been active within the last six hours
     *
     * @return Whether the app was active recently
     */
    public static boolean isActiveRecently() {
    	SharedPreferences prefs = MyApp.getPrefs();
        // A stamp of 0 means markActive was never called, and the check below then returns false.
        final long lastActionTime = prefs.getLong(REMINDER_LAST_ACTION_TIME, 0L);
        Log.e("last_active_time", ":" + lastActionTime);
        // The window is 6 × 3,600,000 = 21,600,000 ms. A stamp later than the current clock gives
        // a negative difference, which also counts as recent.
        if (System.currentTimeMillis() - lastActionTime < 6*ONE_HOUR_LENGTH){
            Log.e("AD: ", "just active");
            return true;
        }
        return false;
    }

    /**
     * Check if the given item has been optimized within the last three minutes
     *
     * @return Whether the item was optimized recently
     */
    public static boolean isOptimizedRecently(String key) {
    	SharedPreferences prefs = MyApp.getPrefs();
        // The key gets the "optimized_item_" prefix, so "battery_saver" is stored as
        // "optimized_item_battery_saver".
        final long lastTime = prefs.getLong("optimized_item_" + key, 0L);
        // The window is three minutes (180,000 ms): a stamp made 2 minutes ago returns true, and
        // one made 4 minutes ago returns false.
        if (System.currentTimeMillis() - lastTime < 3 * ONE_MINUTE_LENGTH)
            return true;
        return false;
    }

    public static void markActive() {
    	SharedPreferences prefs = MyApp.getPrefs();
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(
                REMINDER_LAST_ACTION_TIME,
                System.currentTimeMillis()
        );
        // apply returns before the disk write finishes, but a read straight after it already sees
        // the new stamp.
        editor.apply();
    }

    public static void markOptimized(String key) {
    	SharedPreferences prefs = MyApp.getPrefs();
        final SharedPreferences.Editor editor = prefs.edit();
        // Uses the same prefix as isOptimizedRecently, so the key passed here must match the one
        // that is checked later.
        editor.putLong(
                "optimized_item_" + key,
                System.currentTimeMillis()
        );
        editor.apply();
    }

    private static final String LAST_NOTIFICATION_TIME = "last_notification_time";
    private static final String IS_CHARGE_LOCKSCREEN_ENABLED = "charge_lockscreen_enabled";

    /**
     * Set charge lockscreen enabled
     *
     * @param enabled is parameter of setting
     */
    public static void setChargeLockscreenEnabled(boolean enabled) {
    	SharedPreferences prefs = MyApp.getPrefs();
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(
                IS_CHARGE_LOCKSCREEN_ENABLED, enabled
        );
        editor.apply();
    }



    /**
     * Check if it has been less than one day since last notification
     *
     * @return Whether a notification was shown recently
     */
    public static boolean isNotifiedRecently() {
    	SharedPreferences prefs = MyApp.getPrefs();
        final long lastNotificationTime = prefs.getLong(LAST_NOTIFICATION_TIME, 0L);
        Log.e("last_notification_time", ":" + lastNotificationTime);

        // A stamp under 86,400,000 ms old counts as recent, so at most one notice is allowed per
        // rolling day, provided callers check here before calling markNotified.
        if (System.currentTimeMillis() - lastNotificationTime < ONE_DAY_LENGTH) {
            Log.e("AD: ", "just active");
            return true;
        } else{
            return false;
        }

    }

    public static void markNotified() {
    	SharedPreferences prefs = MyApp.getPrefs();
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(
                LAST_NOTIFICATION_TIME,
                System.currentTimeMillis()
        );
        editor.apply();
    }


    private static final String NOTIFY_TIMES_KEY = "notification_times";

    /**
     * @return notify times
     */
    public static int getNotificationTimes() {
    	SharedPreferences prefs = MyApp.getPrefs();
        return prefs.getInt(NOTIFY_TIMES_KEY, 0);
    }

    public static void incrementNotificationTimes() {
    	SharedPreferences prefs = MyApp.getPrefs();
        final SharedPreferences.Editor editor = prefs.edit();
        // Reads the current count through getNotificationTimes, so the first call stores 0 + 1 =
        // 1.
        editor.putInt(
                NOTIFY_TIMES_KEY,
                getNotificationTimes() + 1
        );
        editor.apply();
    }

    private static final String NOTIFICATION_TOGGLE_KEY = "setting_notification_toggle";

    public static boolean getNotificationToggle() {
    	SharedPreferences prefs = MyApp.getPrefs();
        // Returns false until setNotificationToggle stores a value.
        return prefs.getBoolean(NOTIFICATION_TOGGLE_KEY, false);
    }

    public static void setNotificationToggle(boolean enabled) {
    	SharedPreferences prefs = MyApp.getPrefs();
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(
                NOTIFICATION_TOGGLE_KEY, enabled
        );
        editor.apply();
    }

    private static final String TEMP_TYPE_KEY = "setting_temp_type";

    public static int getTempType() {
    	SharedPreferences prefs = MyApp.getPrefs();
        // Returns 2 when setTempType has never been called.
        return prefs.getInt(TEMP_TYPE_KEY, 2);
    }

    public static void setTempType(int tempType) {
        final SharedPreferences.Editor editor = MyApp.getPrefs().edit();
        editor.putInt(TEMP_TYPE_KEY, tempType);
        editor.apply();
    }


    private static final String HAS_ADD_BOOST_SHORTCUT_KEY = "has_add_boost_shortcut";

    public static boolean hasAddedBoostShortcut() {
    	SharedPreferences prefs = MyApp.getPrefs();
        // Stays false until markBoostShortcutAdded runs; nothing here sets it back to false.
        return prefs.getBoolean(HAS_ADD_BOOST_SHORTCUT_KEY, false);
    }

    public static void markBoostShortcutAdded() {
    	SharedPreferences prefs =  MyApp.getPrefs();
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(HAS_ADD_BOOST_SHORTCUT_KEY, true);
        editor.apply();
    }

    public static boolean isChargeLockscreenEnabled() {
    	SharedPreferences prefs = MyApp.getPrefs();
        // Reads the same key that setChargeLockscreenEnabled writes, and defaults to false.
        return prefs.getBoolean(IS_CHARGE_LOCKSCREEN_ENABLED, false);
    }

    private static final String HAS_SHOW_NEW_FUNC_CHARGE_LOCKSCREEN_KEY = "has_show_new_func_charge_lockscreen";

    public static boolean hasShownNewFuncChargeLockscreen() {
    	SharedPreferences prefs = MyApp.getPrefs();
        // Works as a one-way flag that only markNewFuncChargeLockscreenShown sets to true.
        return prefs.getBoolean(HAS_SHOW_NEW_FUNC_CHARGE_LOCKSCREEN_KEY, false);
    }

    public static void markNewFuncChargeLockscreenShown() {
    	SharedPreferences prefs = MyApp.getPrefs();
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(HAS_SHOW_NEW_FUNC_CHARGE_LOCKSCREEN_KEY, true);
        editor.apply();
    }


}

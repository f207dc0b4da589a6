/*
 * Answers questions about Wi-Fi, mobile data, GPS, Bluetooth, screen brightness and screen timeout
 * by asking the matching system service or settings table on every call. One shared instance holds
 * the application context. Each query catches any failure, prints it and returns false or 0, so
 * callers can't tell a failed read from a setting that is off.
 */
package com.dalvevan.master.optimizer.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Reads the device's current radio and screen settings; every call asks the system again.
 */
public class DeviceSettings {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DeviceSettings instance;

    private Context context;

    private DeviceSettings(Context context) {
        // The application context is kept rather than the caller's, so a screen passed in is not
        // held by the shared instance.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later arguments are ignored once the instance exists.
     */
    public static DeviceSettings getInstance(Context context) {
        if (instance == null)
            instance = new DeviceSettings(context);

        return instance;
    }

    /**
     * Whether Wi-Fi is on.
     */
    public boolean isWifiOn() {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wifiManager.isWifiEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when the mobile network is connected, not merely switched on; false when the
     * device reports no mobile network info.
     */
    public boolean isMobileDataOn() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reports whether the GPS provider is enabled in settings, not whether a position fix is
     * available.
     */
    public boolean isGpsEnabled() {
        try {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Whether Bluetooth is on.
     */
    public boolean isBluetoothOn() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A device without Bluetooth has no default adapter and counts as off.
            return adapter != null && adapter.isEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Screen brightness from 0 to 255.
     */
    public int getScreenBrightness() {
        try {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Screen off timeout in milliseconds.
     */
    public int getScreenTimeout() {
        try {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}

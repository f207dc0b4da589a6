/*
 * Estimates battery runtime and a charge-cycle figure. It combines per-component draw values from
 * PowerProfile with the on/off states reported by DeviceSettings. getInstance creates one shared
 * instance, whose constructor reads the capacity and every draw value once, so later changes to
 * the profile or the context are not picked up. estimateRemainingTime reads the current settings
 * on each call, while estimateCycles uses only the capacity.
 */
package com.dalvevan.master.optimizer.device;

import android.content.Context;

public class BatteryEstimator {
    private PowerProfile powerProfile;
    private DeviceSettings deviceSettings;
    private static Context appContext;

    private static BatteryEstimator instance;

    /**
     * Filled once by the constructor through PowerProfile.getValue, which returns 0 for an absent
     * key and the first element for an array entry.
     */
    private double wifiActiveDraw;
    private double wifiOnDraw;
    private double cpuActiveDraw;
    private double cpuAwakeDraw;
    private double cpuIdleDraw;
    private double screenOnDraw;
    private double screenFullDraw;
    private double radioOnDraw;
    private double radioActiveDraw;
    private double gpsOnDraw;
    private double bluetoothOnDraw;
    private double bluetoothActiveDraw;
    private double audioDspDraw;
    private double videoDspDraw;

    private int batteryCapacity;

    final double cpuScale = 0.25;
    final double wifiScale = 0.65;
    final double screenScale = 0.75;
    final double radioScale = 0.41;
    final double gpsScale = 0.65;
    final double bluetoothScale = 0.48;
    final double audioScale = 0.75;

    private final int fullLoadUnits = 1600;
    private final int halfLoadUnits = 800;

    private BatteryEstimator(Context appContext) {
        deviceSettings = DeviceSettings.getInstance(appContext);
        powerProfile = new PowerProfile(appContext);

        // The capacity from the profile is truncated to an int.
        batteryCapacity = (int) powerProfile.getBatteryCapacity();

        wifiActiveDraw = powerProfile.getValue("wifi.active");
        wifiOnDraw = powerProfile.getValue("wifi.on");
        cpuActiveDraw = powerProfile.getValue("cpu.active");
        cpuAwakeDraw = powerProfile.getValue("cpu.awake");
        cpuIdleDraw = powerProfile.getValue("cpu.idle");
        screenOnDraw = powerProfile.getValue("screen.on");
        screenFullDraw = powerProfile.getValue("screen.full");
        radioOnDraw = powerProfile.getValue("radio.on");
        radioActiveDraw = powerProfile.getValue("radio.active");
        gpsOnDraw = powerProfile.getValue("gps.on");
        bluetoothOnDraw = powerProfile.getValue("bluetooth.on");
        bluetoothActiveDraw = powerProfile.getValue("bluetooth.active");
        audioDspDraw = powerProfile.getValue("dsp.audio");
        videoDspDraw = powerProfile.getValue("dsp.video");
    }

    public static BatteryEstimator getInstance(Context appContext) {
        // The context is stored on every call, but only the first call builds the instance.
        BatteryEstimator.appContext = appContext;

        if (instance == null)
            instance = new BatteryEstimator(BatteryEstimator.appContext);

        return instance;
    }

    public double estimateRemainingTime(int batteryLevel) {
        // Example: a capacity of 3000 at level 50 gives 3000 * 50 / 100f = 1500.
        double remainingCapacity = batteryCapacity * batteryLevel / 100f;
        double estimatedPowerDraw = 0;
        double activeTime = 0;

        estimatedPowerDraw += cpuAwakeDraw;

        if (deviceSettings.isWifiOn())
            estimatedPowerDraw += wifiOnDraw;

        if (deviceSettings.isMobileDataOn())
            estimatedPowerDraw += radioOnDraw;

        if (deviceSettings.isGpsEnabled())
            estimatedPowerDraw += gpsOnDraw;

        if (deviceSettings.isBluetoothOn())
            estimatedPowerDraw += bluetoothOnDraw;

        // Screen cost is brightness out of 255, times screen.full, times the timeout in seconds,
        // over 3600. Example: brightness 255, screen.full 300 and a timeout of 30000 ms give 1 *
        // 300 * 30 / 3600 = 2.5.
        activeTime = deviceSettings.getScreenBrightness() / 255.0 * screenFullDraw * (deviceSettings.getScreenTimeout() / 1000) / 3600;
        remainingCapacity -= activeTime;

        estimatedPowerDraw += screenOnDraw;

        // Example: with 1497.5 left and a total draw of 100, the result is 14.975 * 0.75 ≈ 11.23.
        // A total draw of 0 makes this double division return Infinity, or NaN when the capacity
        // left is also 0.
        return remainingCapacity / estimatedPowerDraw * screenScale;
    }

    public double estimateCycles(int batteryLevel, boolean fullLoadLevel) {
        // Uses the spent share of the capacity: 3000 at level 80 gives 600. That is divided by 800
        // when fullLoadLevel is true (0.75) and by 1600 otherwise (0.375).
        double remainingCapacity = batteryCapacity * (100 - batteryLevel) / 100f;

        return remainingCapacity / (fullLoadLevel ? halfLoadUnits : fullLoadUnits);
    }

}

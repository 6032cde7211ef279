/*
 * Singleton that detects an emulator in two independent ways. isEmulator matches five Build fields
 * against regular expressions, and isEmulatorFromVol treats a battery voltage of 0 as an emulator.
 * Each records what matched in emulatorName. bind registers a receiver that keeps the latest
 * voltage; isEmulatorFromVol uses that value only when no sticky battery broadcast exists, and
 * unbind removes the receiver and resets the voltage.
 */
package com.ixretra.wdz.util.emulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

/**
 * Tells an emulator from a device by the Build fields that emulators show and by the battery
 * voltage, which an emulator reports as 0.
 */
public class EmulatorDetector {
    private static EmulatorDetector instance;
    private String emulatorName;
    /**
     * -1 means no reading yet; it is never 0, so it never flags an emulator.
     */
    private int voltage = -1;
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        }
    };

    public static synchronized EmulatorDetector getDefault() {
        if (instance == null) {
            instance = new EmulatorDetector();
        }
        return instance;
    }

    public boolean isEmulator() {
        String[][] signs = {
                {Build.FINGERPRINT, "(generic|unknown).*"},
                {Build.HARDWARE, "goldfish|ranchu|vbox86"},
                {Build.PRODUCT, ".*sdk.*|vbox86p"},
                {Build.MODEL, ".*(google_sdk|Emulator|Android SDK built for).*"},
                {Build.MANUFACTURER, ".*Genymotion.*"}};
        for (String[] sign : signs) {
            // String.matches must match the whole value, so a fingerprint that starts with
            // "generic/" matches "(generic|unknown).*" while one with "generic" only in the middle
            // does not. A null field is skipped.
            if (sign[0] != null && sign[0].matches(sign[1])) {
                emulatorName = sign[0];
                return true;
            }
        }
        return false;
    }

    public boolean isEmulatorFromVol(Context context) {
        // Registering a null receiver returns the current sticky battery intent without
        // subscribing; the launch test sends one with voltage 0 to reach this path.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int volts = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1) : voltage;
        if (volts == 0) {
            emulatorName = "battery voltage 0";
            return true;
        }
        return false;
    }

    public void bind(Context context) {
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void unbind(Context context) {
        try {
            context.unregisterReceiver(batteryReceiver);
            voltage = -1;
        } catch (IllegalArgumentException e) {
            // not bound
        }
    }

    public String getEmulatorName() {
        return emulatorName;
    }
}

/*
 * Rates a Bluetooth sensor's health from its latest signal strength and battery level.
 * calculateRssi turns rssi into a 0–100 score, calculateOverallHealth buckets that score into five
 * levels, and a low battery then shifts the level one or two steps. If neither setter is called,
 * both fields are 0: rssi 0 scores 100, and battery 0 counts as very low.
 */
package com.ua.zenvenix.recorder.datasource.sensor.bluetooth;

import com.ua.zenvenix.recorder.SensorHealth;
import com.ua.zenvenix.recorder.datasource.sensor.DeviceHealth;

public class BluetoothDeviceHealth extends DeviceHealth {

    private int rssi;
    private int batteryRemaining;

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setBatteryRemaining(int batteryRemaining) {
        this.batteryRemaining = batteryRemaining;
    }

    @Override
    public SensorHealth calculateOverallHealth() {
        SensorHealth sensorHealth;
        // For example, rssi -70 scores 60, which is GOOD; with battery 20 it shifts one step, and
        // with battery 8 it shifts two.
        int strength = calculateRssi();
        if(strength >= 70) {
            sensorHealth = SensorHealth.VERY_GOOD;
        } else if (strength >= 50) {
            sensorHealth = SensorHealth.GOOD;
        } else if (strength >= 30) {
            sensorHealth = SensorHealth.AVERAGE;
        } else if (strength >= 20) {
            sensorHealth = SensorHealth.BAD;
        } else {
            sensorHealth = SensorHealth.VERY_BAD;
        }

        // let battery life affect sensor health
        if(batteryRemaining <= 25) {
            // Low battery lowers the health by one level, down to the worst level
            int ordinal = sensorHealth.ordinal();
            // Each step is capped at ordinal 4 before values() is indexed.
            if (ordinal < 4) {
                ordinal++;
            }
            if(batteryRemaining <= 10) {
                // Very low battery lowers it by one more level
                if(ordinal < 4) {
                    ordinal++;
                }
            }
            sensorHealth = SensorHealth.values()[ordinal];
        }

        return sensorHealth;
    }

    /**
     * This is a linear map: 2 points per unit between -100 and -50, clamped outside that range, so
     * -85 gives 30 and rates AVERAGE.
     */
    private int calculateRssi() {
        if (rssi <= -100) {
            return 0;
        } else if (rssi >= -50) {
            return 100;
        } else {
            return 2 * (rssi + 100);
        }
    }
}

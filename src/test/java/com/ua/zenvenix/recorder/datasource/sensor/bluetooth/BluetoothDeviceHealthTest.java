/*
 * Checks BluetoothDeviceHealth.calculateOverallHealth, which turns RSSI into a signal level and
 * lowers that level for a low battery. Each call builds a fresh object, so no state carries
 * between cases.
 */
package com.ua.zenvenix.recorder.datasource.sensor.bluetooth;

import static com.ua.zenvenix.recorder.SensorHealth.AVERAGE;
import static com.ua.zenvenix.recorder.SensorHealth.BAD;
import static com.ua.zenvenix.recorder.SensorHealth.GOOD;
import static com.ua.zenvenix.recorder.SensorHealth.VERY_BAD;
import static com.ua.zenvenix.recorder.SensorHealth.VERY_GOOD;
import static org.junit.Assert.assertEquals;

import com.ua.zenvenix.recorder.SensorHealth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceHealthTest {

    private static SensorHealth health(int rssi, int batteryRemaining) {
        BluetoothDeviceHealth deviceHealth = new BluetoothDeviceHealth();
        deviceHealth.setRssi(rssi);
        deviceHealth.setBatteryRemaining(batteryRemaining);
        return deviceHealth.calculateOverallHealth();
    }

    @Test
    public void healthComesFromSignalLoweredByLowBattery() {
        // -70 dBm is strength 60, GOOD; 20 % battery lowers it one level.
        assertEquals(AVERAGE, health(-70, 20));
    }

    @Test
    public void signalThresholdsAtStrength70_50_30_20() {
        // The cases fit strength = 2 × (rssi + 100), with each threshold inclusive: -65 gives 70,
        // VERY_GOOD; -66 gives 68, GOOD; -86 gives 28, BAD; -91 gives 18, VERY_BAD.
        assertEquals(VERY_GOOD, health(-65, 100));
        assertEquals(GOOD, health(-66, 100));
        assertEquals(GOOD, health(-75, 100));
        assertEquals(AVERAGE, health(-76, 100));
        assertEquals(AVERAGE, health(-85, 100));
        assertEquals(BAD, health(-86, 100));
        assertEquals(BAD, health(-90, 100));
        assertEquals(VERY_BAD, health(-91, 100));
    }

    @Test
    public void batteryAt25And10LowersOneAndTwoLevelsNeverPastVeryBad() {
        // At 26 % the battery changes nothing. At 25 % and down to 11 % it lowers one level. At 10
        // % it lowers two: VERY_GOOD becomes AVERAGE, and BAD at -90 stops at VERY_BAD.
        assertEquals(VERY_GOOD, health(-60, 26));
        assertEquals(GOOD, health(-60, 25));
        assertEquals(GOOD, health(-60, 11));
        assertEquals(AVERAGE, health(-60, 10));
        assertEquals(VERY_BAD, health(-90, 10));
        assertEquals(VERY_BAD, health(-100, 25));
    }
}

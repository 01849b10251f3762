package com.ua.zenvenix.recorder.datasource.sensor;

import com.ua.zenvenix.recorder.SensorHealth;

/**
 * The health of a sensor device; each kind of device rates it from its own readings.
 */
public abstract class DeviceHealth {

    public abstract SensorHealth calculateOverallHealth();
}

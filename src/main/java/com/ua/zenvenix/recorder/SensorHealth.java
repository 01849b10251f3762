package com.ua.zenvenix.recorder;

/**
 * Health levels, best first: a level is lowered by moving to the next ordinal.
 */
public enum SensorHealth {
    VERY_GOOD,
    GOOD,
    AVERAGE,
    BAD,
    VERY_BAD
}

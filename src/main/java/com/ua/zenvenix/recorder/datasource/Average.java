package com.ua.zenvenix.recorder.datasource;

/**
 * Running average of every value added since the last reset. Only the sum and count are kept, not
 * the values.
 */
public class Average<T extends Number> {

    private double sum;
    private int count;

    public void addValue(T value) {
        sum += value.doubleValue();
        count++;
    }

    public Double getAverage() {
        return sum / count;
    }

    public void reset() {
        sum = 0;
        count = 0;
    }
}

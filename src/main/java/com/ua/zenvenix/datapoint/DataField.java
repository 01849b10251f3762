package com.ua.zenvenix.datapoint;

/**
 * Names one value of a data point. Fields are shared constants, so they are compared as instances.
 */
public class DataField {

    private final String id;

    public DataField(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

package com.ua.zenvenix.datapoint;

/**
 * Points at a data type by its id. Equal ids mean the same type, so a ref built anywhere matches a
 * trigger list.
 */
public class DataTypeRef {

    private final String id;

    public DataTypeRef(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataTypeRef && id.equals(((DataTypeRef) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}

package com.drasanor.landice.datamodel.xml;

/**
 * A descriptor definition, known by its type name.
 */
public class Descriptor {

    private final String mType;

    public Descriptor(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}

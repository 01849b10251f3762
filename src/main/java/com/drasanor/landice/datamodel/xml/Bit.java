package com.drasanor.landice.datamodel.xml;

import java.util.List;

/**
 * A group of size bits starting at index within a bitfield, with the meaning of each value.
 */
public class Bit {

    private final String mName;
    private final int mIndex;
    private final int mSize;
    private final List<Enumeration> mEnumerations;

    public Bit(String name, int index, int size, List<Enumeration> enumerations) {
        mName = name;
        mIndex = index;
        mSize = size;
        mEnumerations = enumerations;
    }

    public String getName() {
        return mName;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getSize() {
        return mSize;
    }

    public List<Enumeration> getEnumerations() {
        return mEnumerations;
    }
}

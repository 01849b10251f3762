package com.drasanor.landice.datamodel.xml;

/**
 * One value (key) of a bit group or enumeration field. requires, when set, names the requirement
 * of the fields that are present when the data holds this key.
 */
public class Enumeration {

    private final int mKey;
    private final String mRequires;

    public Enumeration(int key, String requires) {
        mKey = key;
        mRequires = requires;
    }

    public int getKey() {
        return mKey;
    }

    public String getRequires() {
        return mRequires;
    }
}

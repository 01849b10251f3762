package com.drasanor.landice;

/**
 * The user's settings shared through App. The unit string stays null until it is chosen in
 * Settings; the screens then fall back to the "unit" value of the "label" preferences file.
 */
public class Preference {

    /**
     * Holds the literal "Metric" or "English", which the screens compare by reference.
     */
    private String mUnitString;
    private boolean mPreferDevice;

    public String getUnitString() {
        return mUnitString;
    }

    public void setUnitString(String mUnitString) {
        this.mUnitString = mUnitString;
    }

    public void setPreferDevice(boolean mPreferDevice) {
        this.mPreferDevice = mPreferDevice;
    }
}

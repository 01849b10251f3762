/*
 * Stores the characteristic list it is given without copying it, so the getter returns that same
 * list and any change made to it shows here.
 */
package com.drasanor.landice.datamodel.xml;

import java.util.List;

/**
 * A service definition: the characteristics it carries.
 */
public class Service {

    private final List<ServiceCharacteristic> mCharacteristics;

    public Service(List<ServiceCharacteristic> characteristics) {
        mCharacteristics = characteristics;
    }

    public List<ServiceCharacteristic> getCharacteristics() {
        return mCharacteristics;
    }
}

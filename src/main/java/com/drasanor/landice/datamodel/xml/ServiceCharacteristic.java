package com.drasanor.landice.datamodel.xml;

import java.util.List;

/**
 * A characteristic as a service lists it: its type and the descriptors it has there.
 */
public class ServiceCharacteristic {

    private final String mType;
    private final List<Descriptor> mDescriptors;

    public ServiceCharacteristic(String type, List<Descriptor> descriptors) {
        mType = type;
        mDescriptors = descriptors;
    }

    public String getType() {
        return mType;
    }

    public List<Descriptor> getDescriptors() {
        return mDescriptors;
    }
}

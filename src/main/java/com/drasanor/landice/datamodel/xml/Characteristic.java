package com.drasanor.landice.datamodel.xml;

import java.util.List;

/**
 * A characteristic definition: its type name and its fields in value order.
 */
public class Characteristic {

    private final String mType;
    private final List<Field> mFields;

    public Characteristic(String type, List<Field> fields) {
        mType = type;
        mFields = fields;
    }

    public String getType() {
        return mType;
    }

    public List<Field> getFields() {
        return mFields;
    }
}

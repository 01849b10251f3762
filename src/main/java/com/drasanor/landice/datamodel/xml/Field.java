package com.drasanor.landice.datamodel.xml;

import java.util.List;

/**
 * One field of a characteristic value. A field is a plain value (format, unit, exponent), a
 * bitfield, an enumeration, or a reference whose referenceFields stand in its place.
 * requirement is null or "Mandatory" for a field that is always there; otherwise a bit's
 * enumeration "requires" it.
 */
public class Field {

    private final String mName;
    private final String mFormat;
    private final String mRequirement;
    private final String mReference;
    private final List<Field> mReferenceFields;
    private final BitField mBitfield;
    private final List<Enumeration> mEnumerations;
    private final String mUnit;
    private final String mExponent;

    public Field(String name, String format, String requirement, String reference,
            List<Field> referenceFields, BitField bitfield, List<Enumeration> enumerations,
            String unit, String exponent) {
        mName = name;
        mFormat = format;
        mRequirement = requirement;
        mReference = reference;
        mReferenceFields = referenceFields;
        mBitfield = bitfield;
        mEnumerations = enumerations;
        mUnit = unit;
        mExponent = exponent;
    }

    public String getName() {
        return mName;
    }

    public String getFormat() {
        return mFormat;
    }

    public String getRequirement() {
        return mRequirement;
    }

    public String getReference() {
        return mReference;
    }

    public List<Field> getReferenceFields() {
        return mReferenceFields;
    }

    public BitField getBitfield() {
        return mBitfield;
    }

    public List<Enumeration> getEnumerations() {
        return mEnumerations;
    }

    public String getUnit() {
        return mUnit;
    }

    public String getExponent() {
        return mExponent;
    }
}

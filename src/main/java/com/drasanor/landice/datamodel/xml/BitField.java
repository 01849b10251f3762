package com.drasanor.landice.datamodel.xml;

import java.util.List;

/**
 * The bits of a bitfield field, in their order.
 */
public class BitField {

    private final List<Bit> mBits;

    public BitField(List<Bit> bits) {
        mBits = bits;
    }

    public List<Bit> getBits() {
        return mBits;
    }
}

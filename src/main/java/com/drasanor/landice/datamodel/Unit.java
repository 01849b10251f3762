package com.drasanor.landice.datamodel;

/**
 * A Bluetooth unit, shown by its symbol, or by its full name when it has no symbol.
 */
public class Unit {

    private final String mFullName;
    private final String mSymbol;

    public Unit(String fullName, String symbol) {
        mFullName = fullName;
        mSymbol = symbol;
    }

    public String getFullName() {
        return mFullName;
    }

    public String getSymbol() {
        return mSymbol;
    }
}

package com.drasanor.landice.datamodel;

import android.bluetooth.BluetoothGatt;

/**
 * One piece of equipment: found by a scan with its address and name, then given its GATT handle
 * when BluetoothLeService connects it. The connected flag follows the GATT connection state.
 */
public class Device {

    private final String mAddress;
    private final String mName;
    private BluetoothGatt mBluetoothGatt;
    private boolean mConnected;

    public Device(String address, String name) {
        mAddress = address;
        mName = name;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getName() {
        return mName;
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public void setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        mBluetoothGatt = bluetoothGatt;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void setConnected(boolean connected) {
        mConnected = connected;
    }
}

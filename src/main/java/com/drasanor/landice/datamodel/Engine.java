package com.drasanor.landice.datamodel;

import android.util.Log;

import com.drasanor.landice.datamodel.xml.Descriptor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The one shared model of the Bluetooth screens: the devices BluetoothLeService has connected, by
 * address, and the unit and descriptor definitions the characteristic views look up by type.
 */
public class Engine {
    private static final String TAG = "Engine";

    private static Engine mInstance;

    private final Map<String, Device> mDevices = new LinkedHashMap<>();
    private final Map<String, Unit> mUnits = new HashMap<>();
    private final Map<String, Descriptor> mDescriptors = new HashMap<>();

    public static synchronized Engine getInstance() {
        if (mInstance == null) {
            mInstance = new Engine();
        }
        return mInstance;
    }

    public synchronized void addDevice(Device device) {
        mDevices.put(device.getAddress(), device);
    }

    public synchronized Device getDevice(String address) {
        return mDevices.get(address);
    }

    /**
     * Closes every device's GATT handle and forgets the devices, so the next workout starts with
     * a new connection.
     */
    public synchronized void close() {
        for (Device device : mDevices.values()) {
            if (device.getBluetoothGatt() != null) {
                Log.d(TAG, "close: Closing " + device.getAddress());
                device.getBluetoothGatt().close();
            }
            device.setConnected(false);
        }
        mDevices.clear();
    }

    /**
     * The size in bytes of a Bluetooth format. 0 means the length is not fixed (strings and
     * anything unknown), and the reader takes the rest of the value.
     */
    public int getFormat(String format) {
        switch (format) {
            case "boolean":
            case "2bit":
            case "nibble":
            case "uint8":
            case "sint8":
                return 1;
            case "uint12":
            case "sint12":
            case "uint16":
            case "sint16":
            case "SFLOAT":
                return 2;
            case "uint24":
            case "sint24":
                return 3;
            case "uint32":
            case "sint32":
            case "FLOAT":
            case "float32":
            case "duint16":
                return 4;
            case "uint40":
                return 5;
            case "uint48":
            case "sint48":
                return 6;
            case "uint64":
            case "sint64":
            case "float64":
                return 8;
            case "uint128":
            case "sint128":
                return 16;
            default:
                return 0;
        }
    }

    public Unit getUnit(String type) {
        return mUnits.get(type);
    }

    public Descriptor getDescriptorByType(String type) {
        return mDescriptors.get(type);
    }
}

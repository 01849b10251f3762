/*
 * Connects the app to Bluetooth LE equipment over GATT and reports every result back as a
 * broadcast. A bound screen calls initialize once to get the adapter, then connect for each
 * Device. connect gives that Device its own DeviceGattCallback and stores the BluetoothGatt on the
 * Device, so the read, write, notification and disconnect methods reach the connection from the
 * Device alone. Every broadcast is built by newIntent with the device address and GATT status, and
 * receivers filter on that address. connect needs a prior successful initialize, since it uses the
 * adapter set there.
 */
package com.drasanor.landice;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.drasanor.landice.datamodel.Device;
import com.drasanor.landice.datamodel.Engine;

/**
 * Holds the GATT connections to the equipment for the screens that bind it. Every GATT callback
 * is turned into a com.drasanor.FitApp.ACTION_* broadcast carrying the device's address, so the
 * screens handle them on their main thread. The devices themselves live in Engine.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";

    /**
     * Receivers register IntentFilters with these exact strings, so a change here must match every
     * filter that uses them.
     */
    public final static String ACTION_GATT_DISCONNECTED = "com.drasanor.FitApp.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.drasanor.FitApp.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.drasanor.FitApp.ACTION_DATA_AVAILABLE";
    public final static String ACTION_DATA_WRITE = "com.drasanor.FitApp.ACTION_DATA_WRITE";
    public final static String ACTION_DESCRIPTOR_WRITE = "com.drasanor.FitApp.ACTION_DESCRIPTOR_WRITE";

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * One binder serves every client; it is a plain in-process Binder, so getService works only
     * for callers in the same process.
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Gets the adapter; false when the device has no Bluetooth.
     */
    public boolean initialize() {
        // The manager is fetched once and kept, but the adapter is read again on every call, so
        // calling initialize twice does no harm.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "initialize: Unable to get the BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "initialize: Unable to get the BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Opens the GATT connection and keeps the device in Engine. The connection completes later:
     * the services are discovered once it is up, and ACTION_GATT_SERVICES_DISCOVERED follows.
     */
    public boolean connect(Device device) {
        Log.d(TAG, "connect: Connecting to " + device.getAddress());
        // autoConnect false makes one direct attempt; the returned handle does not mean the link
        // is up, since that arrives later through onConnectionStateChange. A null handle means
        // nothing was started, and the device is then neither given a handle nor added to Engine.
        BluetoothGatt gatt = mBluetoothAdapter.getRemoteDevice(device.getAddress())
                .connectGatt(this, false, new DeviceGattCallback(device));
        if (gatt == null) {
            return false;
        }
        // Stored so the methods below can find the connection from the Device alone.
        device.setBluetoothGatt(gatt);
        Engine.getInstance().addDevice(device);
        return true;
    }

    /**
     * These calls only start the operation; the result comes back as ACTION_DATA_AVAILABLE,
     * ACTION_DATA_WRITE or ACTION_DESCRIPTOR_WRITE. Android's GATT runs one operation at a time,
     * so a caller should wait for the matching broadcast before starting the next.
     */
    public void readCharacteristic(Device device, BluetoothGattCharacteristic characteristic) {
        device.getBluetoothGatt().readCharacteristic(characteristic);
    }

    public void writeCharacteristic(Device device, BluetoothGattCharacteristic characteristic) {
        device.getBluetoothGatt().writeCharacteristic(characteristic);
    }

    public void writeDescriptor(Device device, BluetoothGattDescriptor descriptor) {
        device.getBluetoothGatt().writeDescriptor(descriptor);
    }

    /**
     * This only enables local delivery to onCharacteristicChanged; the equipment also needs its
     * notification descriptor written through writeDescriptor.
     */
    public void setCharacteristicNotification(Device device, BluetoothGattCharacteristic characteristic, boolean enabled) {
        device.getBluetoothGatt().setCharacteristicNotification(characteristic, enabled);
    }

    public void disconnect(Device device) {
        Log.d(TAG, "disconnect: Disconnecting " + device.getAddress());
        // Only drops the link; the BluetoothGatt stays on the device, and the drop is reported
        // later as ACTION_GATT_DISCONNECTED.
        device.getBluetoothGatt().disconnect();
    }

    /**
     * Releases every connection; Engine owns them.
     */
    public void close() {
        Engine.getInstance().close();
    }

    /**
     * Each broadcast carries deviceAddress and gattStatus, so a receiver can tell which device it
     * concerns and how the operation ended.
     */
    private Intent newIntent(String action, Device device, int status) {
        Intent intent = new Intent(action);
        intent.putExtra("deviceAddress", device.getAddress());
        intent.putExtra("gattStatus", status);
        return intent;
    }

    /**
     * One callback a connection, so each event knows its device without a lookup.
     */
    private class DeviceGattCallback extends BluetoothGattCallback {
        private final Device mDevice;

        DeviceGattCallback(Device device) {
            mDevice = device;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Connecting and disconnecting states are ignored. No broadcast is sent for the
            // connect itself: discovery starts at once, and its broadcast is what tells screens
            // the link is usable.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d(TAG, "onConnectionStateChange: Connected, discovering services.");
                mDevice.setConnected(true);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.d(TAG, "onConnectionStateChange: Disconnected.");
                mDevice.setConnected(false);
                sendBroadcast(newIntent(ACTION_GATT_DISCONNECTED, mDevice, status));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered: status " + status);
            // A failed discovery sends no broadcast at all.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendBroadcast(newIntent(ACTION_GATT_SERVICES_DISCOVERED, mDevice, status));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The intent holds only the characteristic's UUID as a string, not its value.
            Intent intent = newIntent(ACTION_DATA_AVAILABLE, mDevice, status);
            intent.putExtra("uuidCharacteristic", characteristic.getUuid().toString());
            sendBroadcast(intent);
        }

        // A notification carries its value in the characteristic, like a read
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // A notification has no status of its own, so it is reported as GATT_SUCCESS.
            onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Intent intent = newIntent(ACTION_DATA_WRITE, mDevice, status);
            intent.putExtra("uuidCharacteristic", characteristic.getUuid().toString());
            sendBroadcast(intent);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Intent intent = newIntent(ACTION_DESCRIPTOR_WRITE, mDevice, status);
            // The descriptor UUID goes in as a UUID object (Serializable), not as a string like
            // the characteristic extras, so a receiver must read it back with
            // getSerializableExtra.
            intent.putExtra("uuidDescriptor", descriptor.getUuid());
            sendBroadcast(intent);
        }
    }
}

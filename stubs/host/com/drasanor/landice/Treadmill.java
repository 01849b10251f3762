// Stands in for the treadmill, a Bluetooth LE device that can't be had here. On Robolectric's
// Bluetooth shadows it advertises to the app's scan and, once connected, serves the Generic
// Access, Device Information and fitness-equipment services; it keeps every packet written to its
// serial input and sends measurement and state notifications encoded from a run's values.
package com.drasanor.landice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class Treadmill {

    public static final String ADDRESS = "00:1A:7D:DA:71:13";
    public static final String NAME = "Treadmill T1";
    public static final String MANUFACTURER = "Landice";
    public static final String MODEL = "T1";
    public static final String SERIAL = "T1-004217";
    // Equipment type 0x01 is a treadmill
    public static final int TYPE = 0x01;

    private static final UUID GENERIC_ACCESS = base("1800");
    private static final UUID DEVICE_NAME = base("2A00");
    private static final UUID DEVICE_INFO = base("180A");
    private static final UUID MANUFACTURER_NAME = base("2A29");
    private static final UUID MODEL_NUMBER = base("2A24");
    private static final UUID SERIAL_NUMBER = base("2A25");
    private static final UUID CLIENT_CONFIG = base("2902");
    private static final UUID FITNESS_EQUIPMENT = fe("EE07");
    private static final UUID MEASUREMENT = fe("E01D");
    private static final UUID STATE = fe("E01E");
    private static final UUID EQUIPMENT_TYPE = fe("E01F");
    private static final UUID SERIAL_INPUT = fe("E041");

    private final BluetoothDevice mDevice;
    private final List<BluetoothGattService> mServices = new ArrayList<>();
    private final BluetoothGattService mFitnessService;
    private final List<byte[]> mPackets = new ArrayList<>();
    private BluetoothGatt mGatt;
    private BluetoothGattCallback mAppCallback;

    private static UUID base(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805F9B34FB");
    }

    private static UUID fe(String id) {
        return UUID.fromString("A026" + id + "-0A7D-4AB3-97FA-F1500F9FEB8B");
    }

    /**
     * Turns the tablet's Bluetooth on and puts the treadmill in range: every scan the app starts
     * finds it, and a GATT connection to it is served by this treadmill.
     */
    public static Treadmill install(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        Treadmill treadmill = new Treadmill(adapter.getRemoteDevice(ADDRESS));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(treadmill.mDevice, null, -60, System.nanoTime()));
        return treadmill;
    }

    private Treadmill(BluetoothDevice device) {
        mDevice = device;
        shadowOf(device).setName(NAME);

        mServices.add(service(GENERIC_ACCESS,
                readable(DEVICE_NAME, NAME.getBytes(StandardCharsets.UTF_8))));
        mServices.add(service(DEVICE_INFO,
                readable(MANUFACTURER_NAME, MANUFACTURER.getBytes(StandardCharsets.UTF_8)),
                readable(MODEL_NUMBER, MODEL.getBytes(StandardCharsets.UTF_8)),
                readable(SERIAL_NUMBER, SERIAL.getBytes(StandardCharsets.UTF_8))));
        BluetoothGattCharacteristic state = notifying(STATE, BluetoothGattCharacteristic.PROPERTY_READ);
        state.setValue(new byte[]{1}); // idle until the run starts
        mFitnessService = service(FITNESS_EQUIPMENT,
                notifying(MEASUREMENT, 0),
                state,
                readable(EQUIPMENT_TYPE, new byte[]{TYPE}),
                new BluetoothGattCharacteristic(SERIAL_INPUT, BluetoothGattCharacteristic.PROPERTY_WRITE,
                        BluetoothGattCharacteristic.PERMISSION_WRITE));
        mServices.add(mFitnessService);

        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            mGatt = gatt;
            mAppCallback = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new Radio());
            for (BluetoothGattService service : mServices) {
                shadowOf(gatt).addDiscoverableService(service);
            }
            // The link comes up a moment after the request, as over the air
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(ADDRESS));
        });
    }

    private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    private static BluetoothGattCharacteristic readable(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value);
        return characteristic;
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                properties | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return characteristic;
    }

    /**
     * Serves the equipment without its fitness-equipment service, as other Bluetooth LE
     * equipment would be; call it before the app connects.
     */
    public void removeFitnessService() {
        mServices.remove(mFitnessService);
    }

    /**
     * Sends one measurement: elapsed time, heart rate, speed, distance, energy, METs and incline,
     * each flagged present, little-endian in the units the equipment uses (s, bpm, 0.01 km/h, m,
     * kcal, 0.1 MET, 0.1 %).
     */
    public boolean measure(int elapsedSeconds, int heartRate, double speedKmh, double distanceKm,
            int calories, double mets, double incline) {
        int speed = (int) Math.round(speedKmh * 100);
        int distance = (int) Math.round(distanceKm * 1000);
        int grade = (int) Math.round(incline * 10);
        return notify(MEASUREMENT, new byte[]{
                0b01000011,             // elapsed time, flag bytes 1 and 2 follow
                0b01001001,             // heart rate, speed, distance
                (byte) 0b10001010,      // energy, METs, incline
                (byte) elapsedSeconds, (byte) (elapsedSeconds >> 8),
                (byte) heartRate,
                (byte) speed, (byte) (speed >> 8),
                (byte) distance, (byte) (distance >> 8), (byte) (distance >> 16),
                (byte) calories, (byte) (calories >> 8),
                (byte) Math.round(mets * 10),
                (byte) grade, (byte) (grade >> 8)});
    }

    /**
     * Sends a measurement already encoded, with its own flags.
     */
    public boolean measure(byte[] value) {
        return notify(MEASUREMENT, value);
    }

    /**
     * Sends the equipment state: 1 idle, 0x0A in use, 0x80 finished, and so on.
     */
    public boolean state(int state) {
        return notify(STATE, new byte[]{(byte) state});
    }

    /**
     * Like a notification over the air: sent only while connected and after the app enabled it
     * in the characteristic's configuration descriptor. Returns whether it was sent.
     */
    private boolean notify(UUID uuid, byte[] value) {
        if (mGatt == null || !shadowOf(mGatt).isConnected()) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = mFitnessService.getCharacteristic(uuid);
        if (!Arrays.equals(characteristic.getDescriptor(CLIENT_CONFIG).getValue(),
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return false;
        }
        characteristic.setValue(value);
        mAppCallback.onCharacteristicChanged(mGatt, characteristic, value);
        return true;
    }

    /**
     * The treadmill drops the link, as when it is switched off.
     */
    public void disconnect() {
        shadowOf(mGatt).notifyDisconnection(ADDRESS);
    }

    /**
     * Every packet the app wrote to the serial input, oldest first.
     */
    public List<byte[]> getPackets() {
        synchronized (mPackets) {
            return new ArrayList<>(mPackets);
        }
    }

    /**
     * Sits between the shadow GATT and the app's callback, the way the radio does: it keeps what
     * is written to the serial input and passes every event on.
     */
    private class Radio extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mAppCallback.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mAppCallback.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            mAppCallback.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (characteristic.getUuid().equals(SERIAL_INPUT)) {
                synchronized (mPackets) {
                    mPackets.add(characteristic.getValue().clone());
                }
            }
            mAppCallback.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mAppCallback.onDescriptorWrite(gatt, descriptor, status);
        }
    }
}

/*
 * Lets the user pick Bluetooth LE equipment and connects to it before a run. onCreate registers
 * the GATT receiver, binds BluetoothLeService and asks for Bluetooth and location when they are
 * missing. The service binding, the enable result, the permission result and onResume all call
 * startScan, which starts only once every condition holds, so whichever of them finishes last
 * starts the scan. Scan results fill mDevices, which backs the list. connect stops the scan and
 * records mConnectingDevice, and the receiver ignores broadcasts for any other address.
 */
package com.drasanor.landice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanor.landice.datamodel.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for Bluetooth LE equipment and lists what it finds. A tap connects through
 * BluetoothLeService; once the services are discovered, RunningActivity takes over with the
 * device's address. With the prefer-device setting on, the equipment used last is connected as
 * soon as the scan finds it.
 */
public class EquipmentActivity extends AppCompatActivity {
    private static final String TAG = "EquipmentActivity";

    /**
     * Request codes told apart in onActivityResult and onRequestPermissionsResult; they only need
     * to differ.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_LOCATION = 2;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeService mBluetoothLeService;
    /**
     * The adapter wraps this same list, so adding to it and then calling notifyDataSetChanged
     * updates the screen. Entries are only ever added.
     */
    private final List<Device> mDevices = new ArrayList<>();
    private ArrayAdapter<Device> mDeviceListAdapter;
    /**
     * True between startScan and stopScan; it stops a second scan from starting with the same
     * callback and a stop from being sent when no scan is running.
     */
    private boolean mScanning;
    /**
     * The device being connected, until its services are discovered or the connection fails.
     */
    private Device mConnectingDevice;
    /**
     * Shown by connect and dismissed when the attempt ends, either in the receiver or when the
     * connect call fails.
     */
    private Dialog mProgressDialog;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.d(TAG, "ServiceConnection: Bluetooth Service connected, initializing");
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // Without an adapter nothing can be scanned or connected, so the screen closes.
            if (!mBluetoothLeService.initialize()) {
                Log.w(TAG, "ServiceConnection: Bluetooth Service Connection Failed to Initialize");
                finish();
                return;
            }
            // Found equipment can only be connected from here on, so the scan starts now
            startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice bluetoothDevice = result.getDevice();
            String address = bluetoothDevice.getAddress();
            // A device advertises over and over; list it once
            for (Device device : mDevices) {
                if (device.getAddress().equals(address)) {
                    return;
                }
            }
            Log.d(TAG, "onScanResult: Found " + bluetoothDevice.getName() + " at " + address);
            Device device = new Device(address, bluetoothDevice.getName());
            mDevices.add(device);
            mDeviceListAdapter.notifyDataSetChanged();

            // When preferD holds the string "true" and the address equals lastDevice, the device
            // is connected at once, without a tap. A missing preferD counts as off.
            SharedPreferences preferencedevices = getSharedPreferences("preferencedevice", Context.MODE_PRIVATE);
            if (preferencedevices.getString("preferD", "").equals("true")
                    && address.equals(preferencedevices.getString("lastDevice", ""))) {
                Log.d(TAG, "onScanResult: Preferred equipment found, connecting.");
                connect(device);
            }
        }
    };

    private final BroadcastReceiver mBluetoothLeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String deviceAddress = intent.getStringExtra("deviceAddress");
            // Broadcasts for another device, or ones that arrive when no attempt is pending (after
            // a failure or after the hand-off), are dropped. This also keeps a late disconnect
            // from restarting the scan.
            if (mConnectingDevice == null || !mConnectingDevice.getAddress().equals(deviceAddress)) {
                return;
            }
            // Both filtered actions end the attempt, so the dialog is dismissed either way.
            mProgressDialog.dismiss();

            if (intent.getAction().equals(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED)) {
                Log.d(TAG, "BroadCast Received: ACTION_GATT_SERVICES_DISCOVERED");
                // Remembered for the prefer-device setting
                getSharedPreferences("preferencedevice", Context.MODE_PRIVATE).edit()
                        .putString("lastDevice", deviceAddress).commit();
                // Cleared before leaving, so the check above ignores any later broadcast for this
                // device.
                mConnectingDevice = null;

                // Only the address is passed on; the connection stays with BluetoothLeService and
                // the device kept in Engine.
                Intent intentRunning = new Intent(EquipmentActivity.this, RunningActivity.class);
                intentRunning.putExtra("device_address", deviceAddress);
                startActivity(intentRunning);
                finish();
            } else {
                // The filter holds only two actions, so this branch is ACTION_GATT_DISCONNECTED,
                // meaning the link dropped before services were found.
                Log.d(TAG, "BroadCast Received: ACTION_GATT_DISCONNECTED");
                mConnectingDevice = null;
                Toast.makeText(EquipmentActivity.this, R.string.equipment_connect_failed, Toast.LENGTH_SHORT).show();
                // The scan resumes so the user can pick again; startScan still checks its own
                // conditions.
                startScan();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment);

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // With no adapter the screen closes here, and onDestroy then skips the unregister and
        // unbind, since neither was done.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.equipment_no_bluetooth, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // getView is overridden because each row shows two texts, name and address; convertView is
        // reused when the list offers one.
        mDeviceListAdapter = new ArrayAdapter<Device>(this, R.layout.equipment_row, mDevices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.equipment_row, parent, false);
                }
                Device device = getItem(position);
                TextView name = (TextView) convertView.findViewById(R.id.equipmentName);
                // A device that advertised no name has a null name and shows the placeholder
                // string instead.
                name.setText(device.getName() != null ? device.getName() : getString(R.string.equipment_unknown));
                ((TextView) convertView.findViewById(R.id.equipmentAddress)).setText(device.getAddress());
                return convertView;
            }
        };
        ListView listView = (ListView) findViewById(R.id.equipmentList);
        listView.setEmptyView(findViewById(R.id.equipmentEmpty));
        listView.setAdapter(mDeviceListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDevices directly because the adapter wraps that same list.
                connect(mDevices.get(position));
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        // The receiver stays registered until onDestroy, so connect results still arrive while the
        // activity is paused.
        registerReceiver(mBluetoothLeReceiver, filter);
        bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);

        // Both are asked for once; the scan waits for them
        if (!mBluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refusing to turn Bluetooth on closes the screen.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                startScan();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            // An empty grantResults means the request was cancelled, which is treated as a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                Toast.makeText(this, R.string.equipment_no_location, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the scan that onPause stopped; before the service is bound this returns at
        // once.
        startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches onCreate's early return: without an adapter nothing was registered or bound.
        if (mBluetoothAdapter == null) {
            return;
        }
        unregisterReceiver(mBluetoothLeReceiver);
        unbindService(mServiceConnection);
        mBluetoothLeService = null;
    }

    /**
     * Scans once the service is bound, Bluetooth is on and location may be used (Android gives
     * scan results only then), unless a scan or a connection is already under way.
     */
    private void startScan() {
        // A pending mConnectingDevice blocks scanning, because connect stopped the scan on
        // purpose.
        if (mScanning || mConnectingDevice != null || mBluetoothLeService == null
                || !mBluetoothAdapter.isEnabled()
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Log.d(TAG, "startScan: Scanning for equipment.");
        mScanning = true;
        // The same callback object is passed to startScan and stopScan, and the scanner uses it to
        // match the stop to its scan.
        mBluetoothAdapter.getBluetoothLeScanner().startScan(mScanCallback);
    }

    private void stopScan() {
        if (mScanning) {
            mScanning = false;
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        }
    }

    private void connect(Device device) {
        // The scan stops first because it keeps reporting results, and the preferred-device check
        // could otherwise start a second connect.
        stopScan();
        mConnectingDevice = device;
        mProgressDialog = Dialogs.showProgress(getText(R.string.title_equipment),
                getText(R.string.equipment_connecting), this, null);
        // false means no GATT handle was made and no broadcast will follow, so the dialog and the
        // pending device are reset here. Unlike the broadcast failure path, the scan is not
        // restarted.
        if (!mBluetoothLeService.connect(device)) {
            mProgressDialog.dismiss();
            mConnectingDevice = null;
            Toast.makeText(this, R.string.equipment_connect_failed, Toast.LENGTH_SHORT).show();
        }
    }
}

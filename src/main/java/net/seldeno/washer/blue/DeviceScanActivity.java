/*
 * Runs a Bluetooth LE scan while this screen is in front and lists each device once, by name and
 * address. The scan callback hands each result to the main thread, where mDevices and the list
 * adapter grow together. A tap stops the scan, stores the address through SpUtil and finishes the
 * screen.
 */
package net.seldeno.washer.blue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.seldeno.washer.R;
import net.seldeno.washer.app.AppConstant;
import net.seldeno.washer.base.BaseActivity;
import net.seldeno.washer.utils.SpUtil;

import xdq.net.seldeno.blelib.ViseBluetooth;

/**
 * Lists the Bluetooth LE devices found while the screen is open. Picking one saves its address
 * and returns 272 to HomeActivity, which connects to it.
 */
public class DeviceScanActivity extends BaseActivity {
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Row i of mDeviceAdapter shows mDevices.get(i), because both only grow, side by side, in the
     * scan callback, so a tapped position indexes the right device.
     */
    private List<BluetoothDevice> mDevices = new ArrayList<>();
    private ArrayAdapter<String> mDeviceAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_scan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes from the shared ViseBluetooth, so its init must have run before this screen opens.
        mBluetoothAdapter = ViseBluetooth.getInstance().getBluetoothAdapter();
        mDeviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView deviceList = findViewById(R.id.device_list);
        deviceList.setAdapter(mDeviceAdapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                SpUtil.putString(DeviceScanActivity.this, AppConstant.BLUEADDRES, mDevices.get(position).getAddress());
                setResult(272);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started here and stopped in onPause, so scanning pauses while another screen covers this
        // one and resumes on return.
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    @Override
    protected void onPause() {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        super.onPause();
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // onLeScan may arrive off the main thread, so the list and the adapter are touched
            // only after this hop.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // BluetoothDevice equality is by address, so a device that advertises again
                    // adds no second row.
                    if (!mDevices.contains(device)) {
                        mDevices.add(device);
                        String name = device.getName();
                        if (name == null || name.isEmpty()) {
                            name = getString(R.string.unknown_device);
                        }
                        mDeviceAdapter.add(name + "\n" + device.getAddress());
                    }
                }
            });
        }
    };
}

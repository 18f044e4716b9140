/*
 * Starts BLE scans by forwarding to the given scanner. Results go to the caller's ScanCallback,
 * not through this class, and no scan state is tracked here.
 */
package cn.albevex.hookapi.provider;

import android.annotation.SuppressLint;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import cn.albevex.hookapi.base.ExcludeWeave;
import cn.albevex.hookapi.base.IBluetoothApi;

import java.util.List;

public class BluetoothProvider implements IBluetoothApi, ExcludeWeave {
    /**
     * Permission and API checks are suppressed, so the caller must hold the Bluetooth scan
     * permission before calling.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public void startScan(BluetoothLeScanner scanner, ScanCallback scanCallback) {
        scanner.startScan(scanCallback);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public void startScan(BluetoothLeScanner scanner, List<ScanFilter> filters, ScanSettings scanSettings, ScanCallback scanCallback) {
        // Filters and settings are passed on as given; this class does not validate them.
        scanner.startScan(filters, scanSettings, scanCallback);
    }
}

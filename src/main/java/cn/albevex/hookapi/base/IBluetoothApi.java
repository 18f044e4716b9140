/*
 * Declares the two BLE scan start variants, each taking the scanner as its first argument.
 */
package cn.albevex.hookapi.base;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import java.util.List;

public interface IBluetoothApi {
    void startScan(BluetoothLeScanner scanner, ScanCallback scanCallback);

    /**
     * Filters and settings come before the callback, in the same order as the scanner's own
     * filtered startScan.
     */
    void startScan(BluetoothLeScanner scanner, List<ScanFilter> filters, ScanSettings scanSettings, ScanCallback scanCallback);
}

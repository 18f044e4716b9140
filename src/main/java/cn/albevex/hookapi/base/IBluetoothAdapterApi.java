/*
 * Declares adapter address and name reads, with the adapter passed in explicitly.
 */
package cn.albevex.hookapi.base;

import android.bluetooth.BluetoothAdapter;

public interface IBluetoothAdapterApi {
    String getAddress(BluetoothAdapter adapter);

    String getName(BluetoothAdapter adapter);
}

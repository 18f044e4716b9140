/*
 * Forwards address and name reads to the given BluetoothAdapter without null or permission checks,
 * so a null adapter throws NullPointerException.
 */
package cn.albevex.hookapi.provider;

import android.bluetooth.BluetoothAdapter;

import cn.albevex.hookapi.base.ExcludeWeave;
import cn.albevex.hookapi.base.IBluetoothAdapterApi;

public class BluetoothAdapterProvider implements IBluetoothAdapterApi, ExcludeWeave {
    @Override
    public String getAddress(BluetoothAdapter adapter) {
        return adapter.getAddress();
    }

    @Override
    public String getName(BluetoothAdapter adapter) {
        return adapter.getName();
    }
}

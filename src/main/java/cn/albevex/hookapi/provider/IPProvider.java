/*
 * Forwards Wi-Fi info reads and network-interface address reads to the objects passed in,
 * returning their values unchanged.
 */
package cn.albevex.hookapi.provider;

import android.annotation.SuppressLint;
import android.net.wifi.WifiInfo;

import cn.albevex.hookapi.base.ExcludeWeave;
import cn.albevex.hookapi.base.IIPApi;

import java.net.NetworkInterface;
import java.net.SocketException;

public class IPProvider implements IIPApi, ExcludeWeave {
    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getBSSID(WifiInfo info) {
        return info.getBSSID();
    }

    @Override
    public byte[] getHardwareAddress(NetworkInterface networkInterface) throws SocketException {
        // Returns null when the interface has no hardware address, for example loopback.
        // SocketException propagates to the caller.
        return networkInterface.getHardwareAddress();
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public int getIpAddress(WifiInfo info) {
        // The IPv4 address is packed into an int with the first octet in the lowest byte. It is 0
        // when not connected.
        return info.getIpAddress();
    }

    @SuppressLint({"MissingPermission", "NewApi", "HardwareIds"})
    @Override
    public String getMacAddress(WifiInfo info) {
        return info.getMacAddress();
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getSSID(WifiInfo info) {
        // When the SSID decodes as UTF-8, the platform returns it wrapped in double quotes.
        return info.getSSID();
    }
}

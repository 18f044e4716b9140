/*
 * Declares Wi-Fi connection reads and a network-interface address read. Only the interface read
 * declares SocketException, as NetworkInterface's own method does.
 */
package cn.albevex.hookapi.base;

import android.net.wifi.WifiInfo;

import java.net.NetworkInterface;
import java.net.SocketException;

public interface IIPApi {
    String getBSSID(WifiInfo info);

    byte[] getHardwareAddress(NetworkInterface networkInterface) throws SocketException;

    int getIpAddress(WifiInfo info);

    String getMacAddress(WifiInfo info);

    String getSSID(WifiInfo info);
}

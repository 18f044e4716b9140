/*
 * Hides Wi-Fi and interface identifiers by returning fixed values for every query and never
 * calling the superclass. BSSID and MAC both become the same constant address string, the hardware
 * address becomes an empty array, and the IP address becomes 0.
 */
package cn.albevex.privacy.hook;

import android.net.wifi.WifiInfo;
import android.os.Build;

import cn.albevex.hookapi.provider.IPProvider;
import cn.albevex.hookapi.utils.HookUtils;

import java.net.NetworkInterface;
import java.net.SocketException;

public class NetworkHook extends IPProvider {

    @Override
    public String getBSSID(WifiInfo wifiInfo) {
        HookUtils.printHook("进入hook自定义逻辑：权限不足，getBSSID获取失败");
        return "02:00:00:00:00:00";
    }

    @Override
    public byte[] getHardwareAddress(NetworkInterface ni) throws SocketException {
        HookUtils.printHook("进入hook自定义逻辑：权限不足，getHardwareAddress获取失败");
        return new byte[0];
    }

    @Override
    public int getIpAddress(WifiInfo wifiInfo) {
        HookUtils.printHook("进入hook自定义逻辑：权限不足，getIpAddress获取失败");
        return 0;
    }

    @Override
    public String getMacAddress(WifiInfo wifiInfo) {
        HookUtils.printHook("进入hook自定义逻辑：权限不足，getMacAddress获取失败");
        return "02:00:00:00:00:00";
    }

    @Override
    public String getSSID(WifiInfo wifiInfo) {
        HookUtils.printHook("进入hook自定义逻辑：权限不足，getSSID获取失败");
        // The SSID result depends on the platform: API level 30 and above get "<unknown ssid>",
        // and older levels get null.
        return Build.VERSION.SDK_INT >= 30 ? "<unknown ssid>" : null;
    }
}

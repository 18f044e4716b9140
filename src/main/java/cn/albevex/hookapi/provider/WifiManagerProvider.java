/*
 * Forwards Wi-Fi scan-result and radio-state reads to the given WifiManager and returns the values
 * unchanged.
 */
package cn.albevex.hookapi.provider;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import cn.albevex.hookapi.base.ExcludeWeave;
import cn.albevex.hookapi.base.IWifiManagerApi;

import java.util.List;

public class WifiManagerProvider implements IWifiManagerApi, ExcludeWeave {

    @Override
    public List<ScanResult> getScanResults(WifiManager wifiManager) {
        // Returns the results of the last completed scan; it does not start a new scan.
        return wifiManager.getScanResults();
    }

    @Override
    public int getWifiState(WifiManager wifiManager) {
        // Returns a WifiManager WIFI_STATE constant, which also covers the enabling and disabling
        // transitions that isWifiEnabled cannot show.
        return wifiManager.getWifiState();
    }

    @Override
    public boolean isWifiEnabled(WifiManager wifiManager) {
        return wifiManager.isWifiEnabled();
    }
}

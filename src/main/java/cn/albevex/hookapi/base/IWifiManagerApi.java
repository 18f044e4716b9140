package cn.albevex.hookapi.base;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Declares Wi-Fi scan-result and radio-state reads, each taking the WifiManager as its argument.
 */
public interface IWifiManagerApi {
    List<ScanResult> getScanResults(WifiManager wifiManager);

    int getWifiState(WifiManager wifiManager);

    boolean isWifiEnabled(WifiManager wifiManager);
}

/*
 * Helpers for network requests. They build a User-Agent string from the app name, version, device
 * model and Android release; read the wlan0 hardware address as colon-separated hex; and append
 * URL-encoded query parameters to a base URL.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.os.Build;

import cn.albevex.hookapi.PrivacyApiHookStub;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import config.ApiPaths;

public class NetworkUtils {

    public static String buildUserAgent(Context context) {


        String userAgent = "";
        // Produces "name/version (model;Android release)", for example "App/1.2.0 (MODEL;Android
        // 13)".
        userAgent = ApiPaths.USER_AGENT_NAME+"/"+AppInfoUtils.getVersionName(context)+" (" + Build.MODEL + ";Android "
                + Build.VERSION.RELEASE+")";
        return userAgent;
    }

    /**
     * 获取设备WLAN Mac 地址
     *
     * @return
     */
    public static String getWlanMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the interface named wlan0, in any letter case, is read. The loop returns at
                // the first match.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = PrivacyApiHookStub.getHardwareAddress(intf);
                // A present wlan0 with no hardware address gives "", not the fallback value.
                if (mac == null)
                    return "";
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac)
                    buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0)
                    buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception e) {
        }
        // This value is returned when no wlan0 interface exists or any exception occurs while
        // listing interfaces.
        return "02:00:00:00:00:00";
    }

    /**
     * 拼接url参数
     */
    public static String appendQueryParams(String url, Map<String, Object> params) {
        StringBuffer sb = new StringBuffer(url);
        // A "?" is added only if the URL does not already end with one.
        if (!url.endsWith("?")) {
            sb.append("?");
        }
        String charset = "UTF-8";
        // Parameters follow the map's iteration order. A null value becomes an empty value, giving
        // "key=".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            String value;
            if (entry.getValue() == null) {
                value = "";
            } else {
                value = entry.getValue().toString();
            }
            // A "&" goes before every parameter except the first one after "?". For example, base
            // "host/p" with {a:"x y", b:1} yields "host/p?a=x+y&b=1".
            if (!sb.toString().endsWith("?"))
                sb.append("&");
            // Only values are URL-encoded. Keys are appended as given.
            sb.append(key).append("=");
            try {
                value = URLEncoder.encode(value, charset);
            } catch (UnsupportedEncodingException e) {
                try {
                    // If UTF-8 encoding throws, GBK is tried, and if that also throws, the raw
                    // value is appended.
                    value = URLEncoder.encode(value, "GBK");
                } catch (UnsupportedEncodingException e1) {

                }
            }
            sb.append(value);
        }
        return sb.toString();
    }
}

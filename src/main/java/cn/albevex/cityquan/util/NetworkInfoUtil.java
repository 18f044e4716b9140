/*
 * Static helpers that read connectivity and GPS state from Android system services. When a system
 * service is unavailable, each check gives its negative answer: false or `NONE`. `getNetworkType`
 * decides the network kind, and `warnIfMobileNetwork` uses that result to warn the user with a
 * toast.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorvotia.activity.R;

public class NetworkInfoUtil {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean hasNetworkAvailable = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // An active network that exists but is not connected, such as one still connecting,
            // counts as unavailable.
            if (networkInfo != null && networkInfo.isConnected()) {
                hasNetworkAvailable = true;
            }
        }
        return hasNetworkAvailable;
    }

    public enum NetworkType {
        NONE, MOBILE, WIFI
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Wi-Fi is checked first, so a connected Wi-Fi network reports `WIFI` even if another
            // network is also up. Any other connected active network, not only a cellular one, is
            // reported as `MOBILE`.
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                return NetworkType.WIFI;
            }
            networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return NetworkType.MOBILE;
            }
        }
        return NetworkType.NONE;
    }

    /**
     * Whether GPS location is switched on; false when there is no LocationManager.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void warnIfMobileNetwork(Context context) {
        // Only `MOBILE` shows the toast; `WIFI` and `NONE` fall through the switch and do nothing.
        switch (getNetworkType(context)) {
            case MOBILE:
                ToastUtil.showStringResToast(R.string.network_not_wifi);
                break;
        }
    }
}

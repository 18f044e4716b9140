/*
 * Returns the static oaid field. On API Q and above, while the field is empty, it is filled from
 * AppPrefs, so an empty stored value is read again on every call. Below Q it returns whatever was
 * assigned to the public field, possibly null.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.prefs.AppPrefs;

public class OaidUtils {

    public static String oaid;

    // Android 10 及以上从本地缓存读取 oaid
    public static String getOaid(Context context) {
        if (TextUtils.isEmpty(oaid) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            oaid = AppPrefs.getInstance().getString("oaid");
            if (!TextUtils.isEmpty(oaid)) {
                return oaid;
            }
        }
        return oaid;
    }
}

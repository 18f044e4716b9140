/*
 * On Android 10 and later, when no OAID is cached yet, asks the Umeng SDK for the device OAID. A
 * usable result is stored both in OaidUtils and in AppPrefs under "oaid".
 */
package cn.albevex.cityquan.util

import android.content.Context
import android.os.Build
import android.text.TextUtils
import app.prefs.AppPrefs
import com.umeng.commonsdk.UMConfigure

internal class OaidHelper {
    companion object{
        fun fetchOaid(context: Context) {
            if (TextUtils.isEmpty(OaidUtils.getOaid(context))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The result arrives later through this callback, so the value may still be empty
                // right after fetchOaid returns.
                UMConfigure.getOaid(context) { oaid: String? ->
                    storeOaid(
                        context,
                        oaid
                    )
                }
            }
        }


         private fun storeOaid(context: Context, oaid: String?) {
            // Null, empty and the fixed zero patterns checked here are dropped without storing
            // anything.
            if (oaid.isNullOrEmpty() || "00000000-0000-0000-0000-000000000000" == oaid) {
                return
            }
            if (oaid.startsWith("00000000")) {
                return
            }
            OaidUtils.oaid = oaid
            AppPrefs.getInstanceWithContext(context).putString("oaid", oaid)
        }
    }

}

/*
 * Holds process-wide visibility flags. The listener installed by registerLifecycleCallbacks sets
 * appVisible and monitoringEnabled on each foreground or background switch. appInForeground
 * changes only through its own setter.
 */
package app.lifecycle

import android.app.Activity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils

object AppState {
    private var appInForeground = false
    private var appVisible = false
    private var monitoringEnabled = true

    @JvmStatic
    fun setAppVisible(visible: Boolean) {
        this.appVisible = visible
    }

    @JvmStatic
    fun setMonitoringEnabled(enabled: Boolean) {
        this.monitoringEnabled = enabled
    }

    @JvmStatic
    fun isAppVisible(): Boolean {
        return appVisible
    }

    @JvmStatic
    fun isAppActive(): Boolean {
        // This is true only when both flags are set, so it stays false, even while the app is
        // visible, until setAppInForeground(true) is called.
        return appInForeground && appVisible
    }

    @JvmStatic
    fun setAppInForeground(appInForeground: Boolean) {
        this.appInForeground = appInForeground
    }

    fun registerLifecycleCallbacks() {
        AppUtils.registerAppStatusChangedListener(ForegroundCallback())
    }

    internal class ForegroundCallback : Utils.OnAppStatusChangedListener {
        override fun onBackground(activity: Activity) {
            // Going to the background turns monitoring on, and coming to the foreground turns it
            // off.
            setMonitoringEnabled(true)
            AppState.setAppVisible(false)
        }

        override fun onForeground(activity: Activity) {
            setMonitoringEnabled(false)
            setAppVisible(true)
        }
    }
}

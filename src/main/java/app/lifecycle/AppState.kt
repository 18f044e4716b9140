package app.lifecycle

import android.app.Activity
import com.blankj.utilcode.util.d_2
import com.blankj.utilcode.util.n_2

object AppState {
    private var appInForeground = false
    private var appVisible = false
    /**
     * Starts enabled, so monitoring runs before any callback.
     */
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
        // Both flags must be set; the callback below never touches appInForeground.
        return appInForeground && appVisible
    }

    @JvmStatic
    fun setAppInForeground(appInForeground: Boolean) {
        this.appInForeground = appInForeground
    }

    fun registerLifecycleCallbacks() {
        d_2.a(ForegroundCallback())
    }

    /**
     * Here visibility and monitoring always flip oppositely: hidden enables monitoring, visible
     * disables it.
     */
    internal class ForegroundCallback : n_2.c_2 {
        override fun a(activity: Activity) {
            setMonitoringEnabled(true)
            AppState.setAppVisible(false)
        }

        override fun b(activity: Activity) {
            setMonitoringEnabled(false)
            setAppVisible(true)
        }
    }
}

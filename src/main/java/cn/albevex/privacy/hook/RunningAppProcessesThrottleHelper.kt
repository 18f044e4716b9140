/*
 * Checks a slice of a stack trace against a fixed set of class-and-method names.
 */
package cn.albevex.privacy.hook

import kotlin.math.min

class RunningAppProcessesThrottleHelper {

    private val blocklistSet: Set<String> by lazy {
        hashSetOf(
            "com.sijla.g.a.a.f",
            "com.ta.a.e.a.d",
            "com.tencent.bugly.crashreport.biz.b.b",
            "com.tencent.bugly.proguard.a.a",
            "com.ss.android.socialbase.downloader.i.f.d",
            "com.xiaomi.push.g.a",
        )
    }

    /**
     * Returns whether a frame in [startIndex, startIndex + walkDepth) of [callers] is a blocklisted caller.
     */
    fun isBlockedCaller(
        callers: Array<StackTraceElement>?, startIndex: Int, walkDepth: Int
    ): Boolean {
        if (callers == null) return false
        // The window is clipped to the array: with startIndex 2, walkDepth 5 and 4 frames, only
        // frames 2 and 3 are checked.
        val maxDepth = min(walkDepth + startIndex, callers.size)
        for (i in startIndex until maxDepth) {
            // A frame prints like Class.method(File.java:12), so cutting at "(" leaves
            // Class.method for an exact lookup.
            val caller = callers[i].toString().substringBefore("(")
            if (caller in blocklistSet) {
                return true
            }
        }
        return false
    }
}

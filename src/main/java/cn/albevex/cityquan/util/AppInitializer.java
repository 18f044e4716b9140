/*
 * Sets a static flag on the first call; later calls return at once and nothing else happens.
 */
package cn.albevex.cityquan.util;

import android.content.Context;

public class AppInitializer {

    private static boolean initialized;

    public static void initOnce(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
    }
}

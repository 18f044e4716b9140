/*
 * Closes a resource and swallows any failure, printing its stack trace instead.
 */
package cn.albevex.jssdk.util;

import java.io.Closeable;

public class IOUtils {

    /** Closes without throwing; null is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

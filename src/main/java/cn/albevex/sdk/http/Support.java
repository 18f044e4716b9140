package cn.albevex.sdk.http;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small checks and clean-up helpers shared by the request, response and connection classes.
 */
public final class Support {

    private Support() {
    }

    /**
     * Returns the value, or throws NullPointerException with the message when it is null.
     */
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /**
     * Closes each non-null stream in turn; a failure to close one does not stop the others.
     */
    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}

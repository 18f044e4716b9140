package app.filelog;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and writers of the file log, ignoring a null and any error on close.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}

/*
 * Lazily creates one shared AppStateStoreImpl, bound to the application context, under a
 * class-wide lock.
 */
package app.time;

import android.content.Context;

public class AppUpdateStore {
    private static AppStateStore instance;

    public static synchronized AppStateStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppStateStoreImpl(context.getApplicationContext());
        }

        return instance;
    }
}

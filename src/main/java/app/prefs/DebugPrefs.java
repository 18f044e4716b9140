/*
 * Exposes one debug flag from the private_debug preferences, read once when the singleton is
 * built.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class DebugPrefs {

    private static DebugPrefs instance;

    private Context context;
    private SharedPreferences prefs;
    private boolean networkErrorShown;

    private DebugPrefs(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("private_debug", Context.MODE_PRIVATE);
        // Read only here, so a later change to show_network_error is not seen by
        // isShowNetworkError for the life of this instance.
        loadShowNetworkError();
    }

    public static synchronized DebugPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new DebugPrefs(context);
        }
        return instance;
    }


    private void loadShowNetworkError() {
        networkErrorShown = prefs.getBoolean("show_network_error", false);
    }

    public boolean isShowNetworkError() {
        return networkErrorShown;
    }
}

package network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Builds the app's request queue.
 */
public class VolleyHelper {

    /**
     * A started queue on Volley's HttpURLConnection stack with a disk cache in the app's cache
     * directory. HttpURLConnection honours the JVM and system proxy settings.
     */
    public static RequestQueue newRequestQueue(Context context) {
        return Volley.newRequestQueue(context.getApplicationContext());
    }
}

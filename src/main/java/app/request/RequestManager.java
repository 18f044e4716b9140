/*
 * Process-wide holder of one Volley request queue and an image loader that reads through an
 * ImageCache. getInstance builds it lazily under a lock. Requests are tagged as they are added, so
 * cancelRequests can drop them by that same tag.
 */
package app.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import cache.ImageCache;
import network.VolleyHelper;

public class RequestManager {

    private static RequestManager instance;
    private Context context;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ImageCache imageCache;

    private RequestManager(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        requestQueue = getRequestQueue();
        imageCache = new ImageCache(this.context);
        imageLoader = new ImageLoader(requestQueue, imageCache);
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req, Object tag) {
        if (tag != null)
            req.setTag(tag);
        getRequestQueue().add(req);
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public Bitmap getBitmap(String src) {
        Bitmap bitmap = imageCache.get(src);
        // On a cache miss, the cache's fallback loader is asked for the bitmap by the same source
        // string.
        return bitmap == null ? imageCache.fallback.load(src) : bitmap;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public synchronized RequestQueue getRequestQueue() {
        // The constructor fills the queue already, so this lazy branch only matters if the field
        // is null again.
        if (requestQueue == null) {
            requestQueue = VolleyHelper.newRequestQueue(context);
        }
        return requestQueue;
    }

    public void cancelRequests(Object tag) {
        // A null tag does nothing, because requests added without a tag cannot be matched by one.
        if (tag == null) {
            return;
        }

        getRequestQueue().cancelAll(tag);
    }

}

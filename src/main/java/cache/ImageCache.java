package cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import cn.albevex.cityquan.util.ImageDiskCache;

/**
 * Image cache shared by Volley's ImageLoader and the app's ImageLoader: bitmaps live in a memory
 * LRU sized to an eighth of the heap, and every bitmap put is also written to a disk cache in
 * the app's cache directory.
 */
public class ImageCache implements ImageLoader.ImageCache {

    private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

    private final LruCache<String, Bitmap> memoryCache;

    /** Null when the cache directory cannot be written. */
    public final ImageDiskCache diskCache;

    /** Reads what the memory cache misses from the disk cache. */
    public final Fallback fallback = new Fallback();

    public ImageCache(Context context) {
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        diskCache = ImageDiskCache.create(context,
                ImageDiskCache.getCacheFile(context, "images"), DISK_CACHE_SIZE);
    }

    /**
     * The bitmap held in memory for this key, or null.
     */
    public Bitmap get(String key) {
        return memoryCache.get(key);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return;
        }
        memoryCache.put(url, bitmap);
        if (diskCache != null) {
            diskCache.putBitmap(url, bitmap);
        }
    }

    public class Fallback {

        /**
         * Decodes the bitmap from the disk cache and keeps it in memory; null when it is not on
         * disk.
         */
        public Bitmap load(String key) {
            if (diskCache == null || key == null) {
                return null;
            }
            Bitmap bitmap = diskCache.getBitmap(key);
            if (bitmap != null) {
                memoryCache.put(key, bitmap);
            }
            return bitmap;
        }
    }
}

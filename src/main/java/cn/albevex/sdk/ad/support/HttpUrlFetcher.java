package cn.albevex.sdk.ad.support;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * The image loader's downloader: image URLs are fetched through HttpURLConnection (so they follow
 * the JVM's proxy settings, like the ad requests) with the 13000 ms timeout of the SDK's requests.
 */
final class HttpUrlFetcher implements ModelLoaderFactory<GlideUrl, InputStream> {

    private static final int TIMEOUT_MS = 13000;

    HttpUrlFetcher(Context context) {
    }

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new ModelLoader<GlideUrl, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                return new LoadData<>(url, new com.bumptech.glide.load.data.HttpUrlFetcher(url, TIMEOUT_MS));
            }

            @Override
            public boolean handles(GlideUrl url) {
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }
}

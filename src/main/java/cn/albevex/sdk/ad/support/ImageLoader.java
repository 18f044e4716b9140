/*
 * Loads remote images into ImageViews through Glide. init swaps Glide's loader for
 * GlideUrl-to-InputStream so that network fetches use HttpUrlFetcher, and it needs to run before
 * loads that should go through it. display skips views that are null or whose Activity is missing
 * or finishing. Otherwise it loads with disk caching and RGB_565 decoding, and reports success or
 * failure through an optional ImageLoadCallback.
 */
package cn.albevex.sdk.ad.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;

public final class ImageLoader {


    public static void init(Context context) {
        // Replaces, rather than appends, the registered model loader, so Glide's default network
        // loader for GlideUrl is no longer used.
        Glide.get(context).getRegistry()
                .replace(GlideUrl.class, InputStream.class, new HttpUrlFetcher(context));
    }

    public static void display(String imgUrl, int placeholderResId, ImageView imageView) {
        display(imgUrl, placeholderResId, imageView, null);
    }

    public static void display(String imgUrl, int placeholderResId, ImageView imageView, final ImageLoadCallback callback) {
        // Starting a Glide request for a view whose Activity is gone or finishing is skipped,
        // since Glide.with on a destroyed Activity throws.
        if (isViewDetached(imageView)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .format(DecodeFormat.PREFER_RGB_565);
        // A zero resource id means no placeholder.
        if (placeholderResId != 0) {
            // given as a drawable: Glide's own resource lookup goes through AppCompat when it can
            options = options.placeholder(imageView.getContext().getDrawable(placeholderResId));
        }
        if (callback == null) {
            Glide.with(imageView).load(imgUrl).apply(options).into(imageView);
        } else {
            Glide.with(imageView).load(imgUrl).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Only failure and success reach the caller's callback.
                    callback.onFailure(e);
                    // Returning false lets Glide still deliver the error to the target as usual;
                    // the callback only observes the result.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    callback.onSuccess();
                    return false;
                }
            }).into(imageView);
        }
    }

    private static boolean isViewDetached(View view) {
        if (view == null) {
            return true;
        }
        Activity activity = ViewUtils.getActivity(view);
        // A view whose Activity cannot be resolved is treated as detached.
        return activity != null && !activity.isFinishing() ? false : true;
    }

    public interface ImageLoadCallback {
        void onSuccess();

        void onFailure(Throwable e);
    }

}

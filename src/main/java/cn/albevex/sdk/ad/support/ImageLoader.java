package cn.albevex.sdk.ad.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.albevex.sdk.c.b.c_2;
import cn.albevex.sdk.c.b.d_2;
import cn.albevex.sdk.c.b.e_2;
import cn.albevex.sdk.c.b.j.b_2;
import cn.albevex.sdk.c.b.o.a_2;

public final class ImageLoader {


    /**
     * Must run once before display; it installs HttpUrlFetcher as the fetcher for the shared
     * loader.
     */
    public static void init(Context context) {
        e_2 configuration = new e_2.b_2(context)
                .a(new HttpUrlFetcher(context))
                .a();
        d_2.b().a(configuration);
    }

    public static void display(String imgUrl, int placeholderResId, ImageView imageView) {
        display(imgUrl, placeholderResId, imageView, null);
    }

    /**
     * Loads nothing when the view is null or its activity is missing or finishing. In that case no
     * callback fires, so callers waiting on onSuccess or onFailure hear nothing.
     */
    public static void display(String imgUrl, int placeholderResId, ImageView imageView, final ImageLoadCallback callback) {
        if (isViewDetached(imageView)) {
            return;
        }
        c_2 options = new c_2.b_2()
                .a(true)
                .b(true)
                .a(Bitmap.Config.RGB_565)
                .a(placeholderResId)
                .a();
        if (callback == null) {
            d_2.b().a(imgUrl, imageView, options);
        } else {
            d_2.b().a(imgUrl, imageView, options, new a_2() {
                @Override
                public void a(String url, View view) {

                }

                @Override
                public void a(String url, View view, b_2 b) {
                    // Only this override and the one below reach the caller's callback; the other
                    // two are ignored.
                    callback.onFailure(b.a());
                }

                @Override
                public void a(String url, View view, Bitmap b) {
                    callback.onSuccess();
                }

                @Override
                public void b(String url, View view) {

                }
            });
        }
    }

    /**
     * A view whose activity can't be resolved also counts as detached.
     */
    private static boolean isViewDetached(View view) {
        if (view == null) {
            return true;
        }
        Activity activity = ViewUtils.getActivity(view);
        return activity != null && !activity.isFinishing() ? false : true;
    }

    public interface ImageLoadCallback {
        void onSuccess();

        void onFailure(Throwable e);
    }

}

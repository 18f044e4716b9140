/*
 * Supplies images to Html.fromHtml without blocking. Each getDrawable call at once returns an
 * OffsetBitmapDrawable wrapping the shared placeholder and queues a Volley ImageRequest through
 * RequestManager. When a bitmap arrives, the wrapper's inner drawable is replaced and the TextView
 * is invalidated so it redraws with the image. The loaded image is given the placeholder's bounds,
 * so it is drawn at the placeholder's size.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.android.volley.Response;
import com.lorvotia.activity.R;

import com.android.volley.toolbox.ImageRequest;
import app.request.RequestManager;

public class HtmlImageGetter implements Html.ImageGetter {

    private Context context;
    private TextView textView;
    private Drawable placeholder; // 预加载图片
    private int verticalOffset;

    public HtmlImageGetter(TextView textView, Context context) {
        this.context = context;
        this.textView = textView;
        this.placeholder = context.getResources().getDrawable(R.drawable.addphoto);
        // Half the gap between line height and text size. For example, a line height of 60 and a
        // text size of 40 give 10.
        this.verticalOffset = (textView.getLineHeight() - (int) textView.getTextSize()) / 2;
    }

    @Override
    public Drawable getDrawable(String url) {
        // Every call sets the same placeholder instance as the inner drawable and resets its
        // bounds, so all pending images share one placeholder object.
        final OffsetBitmapDrawable drawable = new OffsetBitmapDrawable();
        drawable.wrappedDrawable = placeholder;

        // The wrapper's bounds are the placeholder's bounds made taller by verticalOffset, and the
        // Y offset is set to the negative of that amount. The loaded bitmap later reuses the
        // untouched bounds rectangle.
        final Rect bounds = new Rect(0, 0, placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight());
        placeholder.setBounds(bounds);
        Rect tBounds = new Rect(bounds);
        tBounds.bottom += verticalOffset;
        drawable.setBounds(tBounds);
        drawable.setOffsetY(-verticalOffset);

        // Max width and height of 0 ask Volley not to downscale. The error listener is null, so a
        // failed request leaves the placeholder in place permanently.
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (bitmap != null) {
                    drawable.wrappedDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    drawable.wrappedDrawable.setBounds(bounds);
                    textView.invalidate();
                }
            }
        }, 0, 0, null, null);
        // The drawable is returned before the request finishes. The later swap happens only
        // through the listener above.
        RequestManager.getInstance(context).addToRequestQueue(imageRequest, System.currentTimeMillis());
        return drawable;
    }

}

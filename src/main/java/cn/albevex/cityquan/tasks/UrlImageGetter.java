/*
 * Supplies images for Html.fromHtml. Each <img> gets a drawable that shows a placeholder at once,
 * while a Volley request fetches the real bitmap, swaps it in and redraws the text view. The
 * drawable is offset vertically so that images line up with the text's line spacing.
 */
package cn.albevex.cityquan.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import app.request.RequestManager;
import cn.albevex.cityquan.util.OffsetBitmapDrawable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lorvotia.activity.R;

import com.android.volley.toolbox.ImageRequest;

public class UrlImageGetter implements Html.ImageGetter {

    private Context context;
    private TextView textView;
    private Drawable placeHolder;
    private int offset;

    public UrlImageGetter(TextView text, Context context) {
        this.context = context;
        this.textView = text;
        placeHolder = context.getResources().getDrawable(R.mipmap.molistpic);
        // Half of the extra height a line has beyond the text size; example: a line height of 40
        // and a text size of 28 give 6.
        offset = (textView.getLineHeight() - (int) textView.getTextSize()) / 2;
    }

    @Override
    public Drawable getDrawable(String url) {
        final OffsetBitmapDrawable offsetDrawable = new OffsetBitmapDrawable();
        offsetDrawable.wrappedDrawable = placeHolder;
        final Rect bounds = new Rect(0, 0, placeHolder.getIntrinsicWidth(),
                placeHolder.getIntrinsicHeight());
        placeHolder.setBounds(bounds);
        final Rect offsetBounds = new Rect(bounds);
        // The drawable reserves offset extra pixels below the image and draws the image offset
        // pixels higher.
        offsetBounds.bottom += offset;
        offsetDrawable.setBounds(offsetBounds);
        offsetDrawable.setOffsetY(-offset);

        // Zero maximum sizes mean Volley decodes without downscaling; with no error listener, a
        // failed load leaves the placeholder in place.
        Request<Bitmap> request = new ImageRequest(url, new Response.Listener<Bitmap>() {

            @Override
            public void onResponse(Bitmap response) {
                if (response != null) {
                    offsetDrawable.wrappedDrawable = new BitmapDrawable
                            (context.getResources(), response);
                    // The bitmap takes the placeholder's bounds, so it is drawn at the
                    // placeholder's size.
                    offsetDrawable.wrappedDrawable.setBounds(bounds);
                    textView.invalidate();
                }
            }
        }, 0, 0, null, null);
        request.setShouldCache(true);
        RequestManager.getInstance(context)
                .addToRequestQueue(request, System.currentTimeMillis());
        return offsetDrawable;
    }
}

/*
 * Glide target of a fixed width and height whose ready and cleared callbacks do nothing, so any
 * resource loaded into it is dropped.
 */
package app.request;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageTarget<T> extends CustomTarget<T> {


    public ImageTarget(int width, int height) {
        super(width, height);
    }

    @Override
    public void onResourceReady(T resource, Transition<? super T> transition) {
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}

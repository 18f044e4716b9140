package app.request;

import android.graphics.drawable.Drawable;

import target.SizedTarget;
import transition.ResourceTransition;

/**
 * Target that only carries a fixed size; its ready and cleared callbacks do nothing.
 */
public class ImageTarget<T> extends SizedTarget<T> {


    public ImageTarget(int width, int height) {
        super(width, height);
    }

    @Override
    public void onResourceReady(T resource, ResourceTransition<? super T> transition) {
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}

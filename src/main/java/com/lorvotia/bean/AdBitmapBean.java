package com.lorvotia.bean;

import android.graphics.Bitmap;

/** A headline picture as kept offline: the headline with its downloaded image. */
public class AdBitmapBean extends AdBean {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

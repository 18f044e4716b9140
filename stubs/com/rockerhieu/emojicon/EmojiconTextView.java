/*
 * Stand-in for the emojicon library (com.rockerhieu.emojicon; not served by any registry reachable
 * here): a TextView for text holding emoji. The library draws emoji from its own bundled images;
 * those are not available, so this view leaves the emoji to the platform's emoji font.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

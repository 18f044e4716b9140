/*
 * Wraps a click listener so that clicks within 800 ms of the last accepted click are dropped.
 */
package cn.albevex.sdk.ad.click;

import android.view.View;

public final class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    private View.OnClickListener delegate;

    private DebouncedClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    public static View.OnClickListener wrap(View.OnClickListener listener) {
        return new DebouncedClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        long timeNow = System.currentTimeMillis();
        // A dropped click does not move the window: after an accepted click at 1000 ms, clicks at
        // 1500 and 1800 are ignored, and a click at 1801 passes.
        if (timeNow - lastClickTime > 800) {
            lastClickTime = timeNow;
            if (delegate != null) {
                delegate.onClick(v);
            }
        }
    }
}

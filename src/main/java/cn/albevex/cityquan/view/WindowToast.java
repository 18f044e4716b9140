/*
 * Shows a TextView, or a view supplied by the caller, in its own centered window and removes it
 * after getDuration milliseconds through a delayed post on that view. setGravity and setText copy
 * their values into this window's params or text view as well as the base Toast. removeFromWindow
 * takes the view out early and clears the manager, which also turns the pending delayed removal
 * into a no-op.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

// Toast whose view is added directly to the WindowManager, so its display time can be extended.
public class WindowToast extends Toast {

    View contentView = null;
    TextView textView = null;
    WindowManager windowManager = null;
    WindowManager.LayoutParams layoutParams = null;

    public WindowToast(Context context) {
        super(context);

        windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);

        textView = new TextView(context);
        contentView = textView;

        // Padding is 20 raw pixels on each side, not dp.
        textView.setPadding(20, 20, 20, 20);

        // The window wraps its content, starts with zero type and flags, and uses a transparent
        // pixel format; the type is set just below.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0,
                0,
                PixelFormat.TRANSPARENT);

        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        layoutParams.gravity = Gravity.CENTER;
    }

    public void removeFromWindow() {
        windowManager.removeView(contentView);
        windowManager = null;
    }

    /**
     * This must be called before setText and show: text goes to the given textView, while
     * contentView is the view that gets added to the window.
     */
    public void setCustomView(View contentView, TextView textView) {
        this.contentView = contentView;
        this.textView = textView;
    }

    @Override
    public void setDuration(int duration) {
        // Only the two Toast constants are remapped; any other value passes through and is used as
        // milliseconds by the delayed removal in show.
        if (duration == LENGTH_LONG) {
            duration = 10 * 60 * 1000; // 强制为 10 分钟
        } else if (duration == LENGTH_SHORT) {
            duration = 2 * 1000; // 强制为 2 秒
        }

        super.setDuration(duration);
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        layoutParams.gravity = gravity;
        layoutParams.x = xOffset;
        layoutParams.y = yOffset;

        super.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public void setText(CharSequence s) {
        textView.setText(s);
        super.setText(s);
    }

    @Override
    public void show() {
        windowManager.addView(contentView, layoutParams);

        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null manager means removeFromWindow already ran, so the view is not removed
                // twice.
                if (windowManager != null) {
                    windowManager.removeViewImmediate(contentView);
                }
            }
        }, getDuration());
    }
}

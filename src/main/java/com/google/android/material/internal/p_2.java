/*
 * Adds system window insets to a view's padding, plus a set of small view helpers. a reads three
 * boolean Insets attributes. b installs an insets listener that records the view's relative
 * padding once and gives every dispatch a fresh copy of it. Because of that copy, each dispatch
 * adds insets to the original padding instead of to the previous result. j then makes sure insets
 * are requested, either at once or on first attach. The other static methods convert dp to pixels,
 * find a root container and wrap it in an overlay, sum ancestor elevation, test RTL, map tint mode
 * integers and show the soft keyboard.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.R;

public class p_2 {

    /**
     * 根据Insets属性来适配系统栏高度
     */
    public static void a(View view, @Nullable AttributeSet attrs, int defStyleAttr,
                         int defStyleRes, @Nullable e_2 listener) {
        // Every flag defaults to false, so a view that sets none of these attributes gets no inset
        // padding from this callback.
        TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, R.styleable.Insets, defStyleAttr,
                defStyleRes);
        final boolean paddingBottom = typedArray.getBoolean(R.styleable.Insets_paddingBottomSystemWindowInsets, false);
        final boolean paddingLeft = typedArray.getBoolean(R.styleable.Insets_paddingLeftSystemWindowInsets, false);
        final boolean paddingRight = typedArray.getBoolean(R.styleable.Insets_paddingRightSystemWindowInsets, false);
        typedArray.recycle();

        // The callback adds to the copy that b creates for each dispatch, so repeated dispatches
        // do not stack. For example, an original bottom padding of 16 with a bottom inset of 48
        // gives 64 on every pass, not 112 on the second.
        b(view, new e_2() {
            @NonNull
            @Override
            public WindowInsetsCompat a(View view, WindowInsetsCompat insets, f_2 relativePadding) {
                if (paddingBottom) {
                    relativePadding.d += insets.getSystemWindowInsetBottom();
                }
                // In RTL the left edge is the end, so the left inset goes into c (end) and the
                // right inset into a (start). In LTR it is the reverse.
                boolean rtl = h(view);
                if (paddingLeft) {
                    if (rtl) {
                        relativePadding.c += insets.getSystemWindowInsetLeft();
                    } else {
                        relativePadding.a += insets.getSystemWindowInsetLeft();
                    }
                }
                if (paddingRight) {
                    if (rtl) {
                        relativePadding.a += insets.getSystemWindowInsetRight();
                    } else {
                        relativePadding.c += insets.getSystemWindowInsetRight();
                    }
                }
                // Padding is applied before the optional listener runs, so the listener sees it
                // already set and may adjust it further. Without a listener the insets are
                // returned unconsumed.
                relativePadding.a(view);
                return listener != null ? listener.a(view, insets, relativePadding) : insets;
            }
        });
    }

    /**
     * 设置WindowInsets监听
     */
    public static void b(View view, e_2 listener) {
        // The padding is captured only once, when the listener is installed, and becomes the
        // baseline for every later dispatch.
        final f_2 relativePadding = new f_2(ViewCompat.getPaddingStart(view), view.getPaddingTop(),
                ViewCompat.getPaddingEnd(view), view.getPaddingBottom());

        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
                // Each dispatch receives a new copy, so changes the callback makes never alter the
                // captured baseline.
                return listener.a(view, insets, new f_2(relativePadding));
            }
        });
        // Installing a listener alone does not trigger a dispatch, so j requests one.
        j(view);
    }

    public static float c(Context context, int dps) {
        // Example: 8 dp on a display with density 2.0 gives 16.0f pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
    }

    @Nullable
    public static ViewGroup d(@Nullable View view) {
        if (view == null) {
            return null;
        }
        View rootView = view.getRootView();
        // The android.R.id.content view under the root is preferred. Otherwise the root is used
        // only when it is a ViewGroup other than the view itself, and in every other case the
        // result is null.
        ViewGroup groupView = rootView.findViewById(android.R.id.content);
        if (groupView != null) {
            return groupView;
        }
        if (rootView != view && rootView instanceof ViewGroup) {
            return (ViewGroup) rootView;
        }
        return null;
    }

    @Nullable
    public static ViewOverlayImpl e(@Nullable View view) {
        // The result is null whenever d finds no container.
        return f(d(view));
    }

    @Nullable
    public static ViewOverlayImpl f(@Nullable View view) {
        if (view == null) {
            return null;
        }
        return new ViewOverlayApi18(view);
    }

    /**
     * Adds ViewCompat.getElevation of every ancestor that is a View and stops at the first parent
     * that is not; with no such ancestors the result is 0.
     */
    public static float g(@NonNull View view) {
        float totalOffset = 0;
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            totalOffset += ViewCompat.getElevation((View) parent);
            parent = parent.getParent();
        }
        return totalOffset;
    }

    public static boolean h(@NonNull View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }


    /**
     * 将tintMode转换为PorterDuff.Mode
     *
     * @param defaultMode 默认的PorterDuff.Mode
     * @return PorterDuff.Mode
     */
    public static PorterDuff.Mode i(int tintMode, PorterDuff.Mode defaultMode) {
        // Example: i(14, x) returns MULTIPLY, while any value not listed, such as 0, returns x
        // unchanged.
        switch (tintMode) {
            case 3: // SRC_OVER
                return PorterDuff.Mode.SRC_OVER;
            case 5: // SRC_IN
                return PorterDuff.Mode.SRC_IN;
            case 9: // SRC_ATOP
                return PorterDuff.Mode.SRC_ATOP;
            case 14: // MULTIPLY
                return PorterDuff.Mode.MULTIPLY;
            case 15: // SCREEN
                return PorterDuff.Mode.SCREEN;
            case 16: // ADD
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    public static void j(@NonNull View view) {
        // If isAttachedToWindow reports true, requestApplyInsets runs now; otherwise it waits for
        // the first attach, and the listener removes itself so it runs only once.
        if (ViewCompat.isAttachedToWindow(view)) {
            ViewCompat.requestApplyInsets(view);
        } else {
            view.addOnAttachStateChangeListener(
                    new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(@NonNull View v) {
                            v.removeOnAttachStateChangeListener(this);

                            ViewCompat.requestApplyInsets(v);
                        }

                        @Override
                        public void onViewDetachedFromWindow(@NonNull View v) {
                        }
                    });
        }
    }

    public static void k(View view) {
        // Focus is requested first, and the keyboard request is posted so it runs on the UI thread
        // after the current message.
        view.requestFocus();
        view.post(
                () -> {
                    InputMethodManager imm =
                            (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                });
    }

    public interface e_2 {
        @NonNull
        WindowInsetsCompat a(View view, WindowInsetsCompat insets, f_2 initialPadding);
    }

    /**
     * Holds padding in relative terms: a is start, b is top, c is end and d is bottom, not left
     * and right.
     */
    public static class f_2 {
        public int a;
        public int b;
        public int c;
        public int d;

        public f_2(int start, int top, int end, int bottom) {
            this.a = start;
            this.b = top;
            this.c = end;
            this.d = bottom;
        }

        /**
         * This copy constructor is what gives each inset dispatch its own instance.
         */
        public f_2(@NonNull f_2 other) {
            this.a = other.a;
            this.b = other.b;
            this.c = other.c;
            this.d = other.d;
        }

        public void a(View view) {
            // Setting the padding as relative padding makes start and end follow the view's layout
            // direction.
            ViewCompat.setPaddingRelative(view, this.a, this.b, this.c, this.d);
        }
    }
}

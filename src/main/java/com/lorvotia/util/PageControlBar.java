package com.lorvotia.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/** A row of dots, one per page; the current page's dot is white, the others grey. */
public class PageControlBar extends LinearLayout {
    private int current;

    public PageControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setPageCount(int count) {
        removeAllViews();
        int size = (int) (7 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(getContext()), lp);
        }
        setCurrentPage(Math.min(current, count - 1));
    }

    public void setCurrentPage(int page) {
        current = Math.max(page, 0);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == current ? Color.WHITE : Color.GRAY);
        }
    }
}

package com.lorvotia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down from its top: its first row is the pull header (so the adapter's rows start at
 * position 1). Pulled past the header's height and let go, it calls the listener until onRefreshComplete().
 */
public class MyListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView header;
    private final int headerHeight;
    private OnRefreshListener refreshListener;
    private float startY = -1;
    private boolean refreshing;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        addHeaderView(header, null, false);
        showHeader(0, "下拉刷新");
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        showHeader(0, "下拉刷新");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
            break;
        case MotionEvent.ACTION_MOVE:
            int pulled = (int) (ev.getY() - startY) / 2;
            if (!refreshing && startY >= 0 && pulled > 0) {
                showHeader(pulled, pulled >= headerHeight ? "松开刷新" : "下拉刷新");
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!refreshing && header.getLayoutParams().height >= headerHeight && refreshListener != null) {
                refreshing = true;
                showHeader(headerHeight, "正在刷新...");
                refreshListener.onRefresh();
            } else if (!refreshing) {
                showHeader(0, "下拉刷新");
            }
            startY = -1;
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void showHeader(int height, String text) {
        header.setText(text);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
    }
}

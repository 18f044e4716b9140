/*
 * Builds the refresh header in code: a spinner and a hint text in a fixed-height row, wrapped in a
 * container whose height is the part of the header on screen. setVisibleHeight and
 * getVisibleHeight read and write only that container height. setState picks the hint text and
 * spinner for the normal, ready or refreshing state, using text ids that setHintTexts can replace.
 */
package cn.albevex.cityquan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvotia.activity.R;

/**
 * Pull-to-refresh header of both XListViews. Only its visible height changes while the finger
 * pulls: the content keeps a fixed height and sits at the bottom of the visible part.
 */
public class XListViewHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private final LinearLayout container;
    private final ProgressBar progressBar;
    private final TextView hintView;
    private final int contentHeight;
    /**
     * -1 matches no state, so the first setState(STATE_NORMAL) in the constructor is not skipped
     * and the normal text gets set.
     */
    private int state = -1;
    private int normalTextId = R.string.widget_xlistview_header_normal;
    private int readyTextId = R.string.widget_xlistview_header_ready;
    private int loadingTextId = R.string.widget_xlistview_header_loading;

    public XListViewHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        contentHeight = dp(60);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        content.addView(progressBar, new LayoutParams(dp(20), dp(20)));
        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setTextColor(Color.GRAY);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = dp(8);
        content.addView(hintView, hintParams);

        // The container is the visible part: its height goes from 0 up while pulling, and the
        // content stays anchored to its bottom edge.
        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        container.setGravity(Gravity.BOTTOM);
        container.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
        // The container starts at height 0, so the header takes no space until it is pulled or
        // refreshing.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setHintTexts(int normalId, int readyId, int loadingId) {
        normalTextId = normalId;
        readyTextId = readyId;
        loadingTextId = loadingId;
        // The state is cleared before it is applied again, because setState returns early when the
        // state is unchanged and the new texts would never show.
        int current = state;
        state = -1;
        setState(current);
    }

    public void setState(int newState) {
        // Repeated calls with the same state, as XListView makes on every move of a pull, change
        // nothing.
        if (newState == state) {
            return;
        }
        state = newState;
        progressBar.setVisibility(newState == STATE_REFRESHING ? VISIBLE : GONE);
        switch (newState) {
            case STATE_READY:
                hintView.setText(readyTextId);
                break;
            case STATE_REFRESHING:
                hintView.setText(loadingTextId);
                break;
            // STATE_NORMAL and any unknown value both show the normal text.
            default:
                hintView.setText(normalTextId);
                break;
        }
    }

    public int getState() {
        return state;
    }

    public void setVisibleHeight(int height) {
        // Heights below zero, for example when the finger pushes back up, are clamped to 0.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        // Skipping an unchanged height avoids a needless setLayoutParams and the relayout it
        // requests.
        if (lp.height == height) {
            return;
        }
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Reads the stored layout height rather than the measured one, so the value is current
        // right after setVisibleHeight, before any layout pass.
        return container.getLayoutParams().height;
    }

    /** Height of the header once fully shown; pulling beyond it arms the refresh. */
    public int getContentHeight() {
        return contentHeight;
    }
}

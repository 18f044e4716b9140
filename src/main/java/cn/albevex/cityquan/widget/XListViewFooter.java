/*
 * Builds the footer row in code, a small spinner beside a hint text, and keeps the row's look in
 * step with two inputs: the load state from setState and the no-more flag. Callers pull the footer
 * by changing the row's bottom margin. hide switches it off by collapsing the row to zero height,
 * and show brings it back.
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
 * Load-more footer of both XListViews: "more", "release to load", "loading" and "no more".
 * Its bottom margin grows while the finger pulls up past the end of the list.
 */
public class XListViewFooter extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    /**
     * The inner row, whose LayoutParams carry both the pull margin and the collapsed height; the
     * outer layout only holds it.
     */
    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView hintView;
    private int state = STATE_NORMAL;
    private boolean noMore;

    public XListViewFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        int padding = dp(12);
        content.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        content.addView(progressBar, new LayoutParams(dp(20), dp(20)));
        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setTextColor(Color.GRAY);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = dp(8);
        content.addView(hintView, hintParams);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateViews();
    }

    private int dp(float value) {
        // Rounds half up, so 12 dp at density 1.3 gives 15.6 + 0.5, stored as 16 px rather than
        // 15.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void updateViews() {
        // The no-more flag wins over every state: the spinner is hidden and the no-more text is
        // shown even while the state says loading.
        progressBar.setVisibility(!noMore && state == STATE_LOADING ? VISIBLE : GONE);
        if (noMore) {
            hintView.setText(R.string.widget_xlistview_footer_no_more);
        } else if (state == STATE_READY) {
            hintView.setText(R.string.widget_xlistview_footer_ready);
        } else if (state == STATE_LOADING) {
            hintView.setText(R.string.widget_xlistview_footer_loading);
        } else {
            hintView.setText(R.string.widget_xlistview_footer_normal);
        }
    }

    public void setState(int state) {
        this.state = state;
        updateViews();
    }

    public int getState() {
        return state;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        updateViews();
    }

    public void setBottomMargin(int height) {
        // A pull that goes back past its start clamps at zero instead of giving a negative margin.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.bottomMargin = height;
        content.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        // The cast holds because the row was added with this class's LayoutParams in the
        // constructor.
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    /** Collapses the footer to no height, for lists without load-more. */
    public void hide() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = 0;
        content.setLayoutParams(lp);
        // show undoes both steps, restoring the WRAP_CONTENT height and the visibility.
        content.setVisibility(GONE);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(lp);
        content.setVisibility(VISIBLE);
    }
}

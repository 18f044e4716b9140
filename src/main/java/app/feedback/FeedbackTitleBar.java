/*
 * Static helpers that style and show or hide title-bar views inside an Activity, found by resource
 * id. Each one casts the given Context to Activity, so callers must pass an Activity. Colors live
 * in static fields shared by all calls: the text color set by setTitleTextColor is used by
 * showTitleButton and setTitleText, and the background color stored by setTitleBarColor or
 * setBackgroundColor is applied again later by applyTitleBarBackground. Every view lookup skips a
 * missing view instead of failing. showTitleButton also asks the feedback API for an unread count,
 * and postToMainHandler queues title-bar work on the main thread.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.R;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

/**
 * TitleBar的一些操作.
 *
 */
public abstract class FeedbackTitleBar{

    /**
     * Shared by every caller and 0 until setTitleTextColor runs; showTitleButton and setTitleText
     * apply whatever value is here at the time of the call.
     */
    public static int titleTextColor;
    public static int backgroundColor;

    /**
     * Bound to the main looper, so runnables posted through postToMainHandler run on the UI
     * thread, where views may be changed.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static int getTitleTextColor() {
        return titleTextColor;
    }

    public static void setBackgroundColor(int backgroundColor) {
        FeedbackTitleBar.backgroundColor = backgroundColor;
    }

    public static void showRedPointForActivity(Context context){
        showRedPoint(context);
    }

    /**
     * 设置TitleBar颜色
     *
     * @param activity Activity
     * @param color 颜色
     */
    public static void setTitleBarColor(Context activity, int color) {
        // Stored before any lookup, so applyTitleBarBackground can reuse the color even when
        // neither view exists in this activity yet.
        backgroundColor = color;
        // A Context that is not an Activity makes this cast throw ClassCastException.
        Activity cusActivity = (Activity) activity;
        View title = cusActivity.findViewById(R.id.title);
        if(title != null){
            title.setBackgroundColor(color);
        }

        // The activity root gets the same color as the title, so both areas show one background.
        View activityRoot = cusActivity.findViewById(R.id.activityRoot);
        if(activityRoot != null){
            activityRoot.setBackgroundColor(color);
        }
    }

    /**
     * 显示TitleBar右侧按钮
     *
     * @param activity Activity
     * @param title 按钮文字
     */
    public static void showTitleButton(Context activity, String title) {
        Activity cusActivity = (Activity) activity;
        TextView titleView = (TextView) cusActivity.findViewById(R.id.title_button);
        if(titleView != null){
            titleView.setTextColor(getTitleTextColor());
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        // Requested only after the button text and visibility are set; the answer goes to an
        // UnreadCountCallback that holds this activity.
        FeedbackAPI.getFeedbackUnreadCount(new UnreadCountCallback(activity));
    }

    /**
     * Wraps both arguments in a TitleBarRunnable and runs it later on the main thread, so it can
     * be called from a background thread.
     */
    public static void postToMainHandler(boolean setSuccess , Context context1){
        mainHandler.post(new TitleBarRunnable(setSuccess, context1));
    }

    /**
     * 设置TitleBar中间文字的颜色
     *
     * @param titleTextColor 颜色
     */
    public static void setTitleTextColor(int titleTextColor) {
        FeedbackTitleBar.titleTextColor = titleTextColor;
    }

    public static void hideRedPointForActivity(Context context){
        hideRedPoint(context);
    }

    /**
     * 修改默认标题文案
     */
    public static void setTitleText(Context activity, String title) {
        Activity cusActivity = (Activity) activity;
        TextView titleView = (TextView) cusActivity.findViewById(R.id.title_text);
        if (titleView != null) {
            titleView.setTextColor(getTitleTextColor());
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示TitleBar右侧红点
     */
    public static void showRedPoint(Context activity) {
        Activity cusActivity = (Activity) activity;
        View v = cusActivity.findViewById(R.id.red_point);
        if(v != null){
            v.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 隐藏TitleBar右侧按钮和红点
     *
     * @param activity Activity
     */
    public static void hideTitleButton(Context activity) {
        Activity cusActivity = (Activity) activity;
        TextView titleView = (TextView) cusActivity.findViewById(R.id.title_button);
        if(titleView != null) {
            // INVISIBLE keeps the button's layout space, so the rest of the title bar does not
            // shift.
            titleView.setVisibility(View.INVISIBLE);
        }
        hideRedPoint(activity);
    }

    /**
     * 隐藏TitleBar右侧红点
     */
    public static void hideRedPoint(Context activity) {
        Activity cusActivity = (Activity) activity;
        View v = cusActivity.findViewById(R.id.red_point);
        if(v != null){
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the last stored backgroundColor and colors only the title view, not the activity root
     * that setTitleBarColor also colors.
     */
    public static void applyTitleBarBackground(Context activity){
        Activity cusActivity = (Activity) activity;
        View title = cusActivity.findViewById(R.id.title);
        if(title != null){
            title.setBackgroundColor(backgroundColor);
        }
    }
}

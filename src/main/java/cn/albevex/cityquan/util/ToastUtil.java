/*
 * Shows custom-layout toasts through the application context, with a shared two-second throttle
 * held in the static lastToastTime. Each show method first checks isToastThrottled, then inflates
 * a layout and shows a short toast. None of them updates the timestamp, so throttling applies only
 * after a caller invokes markToastShown.
 */
package cn.albevex.cityquan.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.albevex.cityquan.app.MyApplication;

import com.lorvotia.activity.R;

/**
 * Toast交互
 *
 * @ClassName: ToastUtil
 * @Description: Toast交互
 */
@SuppressLint("InflateParams")
public class ToastUtil {
    /**
     * 上一次显示toast的时间
     */
    private static long lastToastTime;

    /**
     * 判断当前显示的Toast是否太过频繁
     *
     * @param from
     * @return
     */
    public static boolean isToastThrottled(String from) {
        // 两秒之内不能弹出两次
        long curTime = System.currentTimeMillis();
        // The comparison is strict: with lastToastTime at 10,000, a call at 11,999 is throttled
        // and one at 12,000 is not, while the initial value 0 never throttles.
        boolean throttled = curTime < lastToastTime + 2000;
        if (throttled) {
            Log.i("ToastUtil", "Has more important msg, ignore this: %s" + from);
        }
        return throttled;
    }

    /**
     * 刷新最近显示toast时间。
     */
    public static void markToastShown() {
        // The only place that writes the shared timestamp.
        lastToastTime = System.currentTimeMillis();
    }

    /**
     * 显示一个带图片的Toast
     *
     * @param resId
     * @param message
     */
    public static void showImageToast(int resId, String message) {
        Context context = MyApplication.getContext();
        // Without an application context nothing is shown and no error is raised.
        if (context == null) return;
        if (isToastThrottled(message)) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_image_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_msg);
        // resId is drawn above the text as the top compound drawable.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        tv.setText(message);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * 显示一个文字Toast
     *
     * @param resid id
     */
    public static void showStringResToast(int resid) {
        Context context = MyApplication.getContext();
        if (context == null) return;
        // The string is resolved before the throttle check so the throttle log can include it.
        String msg = context.getResources().getString(resid);
        if (isToastThrottled(msg)) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView layout = (TextView) layoutInflater.inflate(R.layout.layout_toast_text, null);
        layout.setText(resid);
        Toast toast = new Toast(context);
        // The offset from the bottom is ten times the w_cut10 dimension in pixels, truncated to
        // int before multiplying.
        toast.setGravity(Gravity.BOTTOM, 0, 10 * (int) context.getResources().getDimension(R.dimen.w_cut10));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 显示一个文字Toast
     *
     * @param msg 显示文字
     */
    public static void showTextToast(String msg) {
        Context context = MyApplication.getContext();
        if (context == null) return;
        if (isToastThrottled(msg)) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView layout = (TextView) layoutInflater.inflate(R.layout.layout_toast_text, null);
        layout.setText(msg);
        Toast toast = new Toast(context);
        // Same layout and offset as showStringResToast, but it takes literal text instead of a
        // resource id.
        toast.setGravity(Gravity.BOTTOM, 0, 10 * ((int) context.getResources().getDimension(R.dimen.w_cut10)));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}

/*
 * Static helpers that show small popups: either one delete button or a choice between two buttons,
 * placed near an anchor view. Clicks and dismissal are reported through PopupCallback. Each shower
 * inflates a layout into a focusable WRAP_CONTENT PopupWindow and wires listeners that dismiss the
 * window and then call onClick2 with the button index. It hands the window to showAboveOrBelow,
 * which places it and reports whether it ended up below the anchor, so the caller can switch to
 * the reversed button backgrounds.
 */
package popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.cityquan.util.AndroidUtils;

import com.lorvotia.activity.R;

/**
 * 弹框辅助类
 */

public class PopupUtils {

    /**
     * onClick2 receives 0 for the delete or left button and 1 for the right button.
     */
    public interface PopupCallback {
        void onDismiss();
        void onClick2(int position);
    }

    private static int getHeadHeight(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.layout_head_height);
    }

    // 获取状态栏高度
    private static int getStatusBarHeight(Context context){
        // Stays 0 when the platform has no status_bar_height dimension.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 显示删除popup
     */
    public static void showDeletePopup(String text, Context context, View anchorView, final PopupCallback callback){

        // Inflating with no parent ignores the layout's root layout params; the window's
        // WRAP_CONTENT size applies instead.
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_pop_delete, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // The background drawable has a null bitmap, so it draws nothing.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(),(Bitmap) null));

        TextView tvDelete = (TextView)contentView.findViewById(R.id.tv_delete);
        tvDelete.setText(text);

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs the dismiss listener, so a click gives onDismiss before onClick2.
                popupWindow.dismiss();
                if (callback != null) callback.onClick2(0);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) callback.onDismiss();
            }
        });

        // 45 dp left and 45 dp up set the offsets; see showAboveOrBelow for how they are applied.
        boolean isBelow = showAboveOrBelow(context, popupWindow, anchorView, 45, 45);
        if (isBelow) {
            tvDelete.setBackgroundResource(R.drawable.popup_bg_reverse);
        }

    }

    /**
     * 显示双按钮popup
     */
    public static void showDoublePopup(String leftStr, String rightStr, Activity mActivity, View anchorView,
                                       final PopupCallback callback){

        View contentView = mActivity.getLayoutInflater().inflate(R.layout.layout_pop_double_button, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(),(Bitmap) null));

        TextView tvLeft = (TextView)contentView.findViewById(R.id.tv_left);
        TextView tvRight = (TextView)contentView.findViewById(R.id.tv_right);
        tvLeft.setText(leftStr);

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (callback != null) callback.onClick2(0);
            }
        });

        tvRight.setText(rightStr);

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (callback != null) callback.onClick2(1);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) callback.onDismiss();
            }
        });

        // Wider horizontal offset than the delete popup (70 dp) but a smaller vertical one (40
        // dp), to fit two buttons.
        boolean isBelow = showAboveOrBelow(mActivity, popupWindow, anchorView, 70, 40);
        if (isBelow) {
            tvLeft.setBackgroundResource(R.drawable.popup_left_bg_reverse);
            tvRight.setBackgroundResource(R.drawable.popup_right_bg_reverse);
        }
    }

    private static boolean showAboveOrBelow(Context context, PopupWindow window, View anchorView,
                                            int xDp, int yDp) {
        // scalePx is the pixel count AndroidUtils.dpToPx gives for 1 dp, and every dp offset below
        // is multiplied by it.
        int scalePx = AndroidUtils.dpToPx(context, 1.0F);
        // Shifts the popup left of the anchor's horizontal center by xDp dp; with scalePx 3, xDp
        // 45 and a 200 px wide anchor, x = -135 + 100 = -35.
        int x = -xDp * scalePx + anchorView.getWidth() / 2;
        int y = -yDp * scalePx;

        // anchorView在窗口中的坐标
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        boolean isBelow;

        // 判断popup显示在下面还是上面
        if (location[1] - yDp * scalePx > getStatusBarHeight(context) + getHeadHeight(context)) {
            // The drop-down offset is measured from the anchor's bottom, so subtracting the height
            // makes the popup's top land yDp dp above the anchor's top; in the example y = -135 -
            // 60 = -195.
            y = y - anchorView.getHeight();
            isBelow = false;
        } else {
            Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point show = new Point();
            display.getSize(show);
            // Below is chosen when the anchor's bottom is more than 50 dp above the display's
            // bottom edge.
            if (location[1] + anchorView.getHeight() < show.y - scalePx * 50) {
                // The popup then overlaps the anchor's bottom by 10 dp.
                y = -scalePx * 10;
                isBelow = true;
            } else {
                // Neither side fits: since the anchor's bottom is top + height, the popup's top
                // comes to half the display height minus yDp/2 dp, near the middle of the screen.
                y = y / 2 - anchorView.getHeight() - location[1] + show.y / 2;
                isBelow = false;
            }
        }

        window.showAsDropDown(anchorView, x, y);
        return isBelow;
    }
}

/*
 * Turns a bitmap's size into LinearLayout params for showing it at a target width.
 */
package cn.albevex.cityquan.util;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 根据图片宽高计算布局参数：窄图按原大小显示，宽图按目标宽度等比缩放。
 *
 */
public class ImageLayoutUtil {

    public static LinearLayout.LayoutParams createLayoutParams(Bitmap bitmap, int target_width) {
        LinearLayout.LayoutParams params = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Bitmaps 140 px wide or narrower get wrap_content; wider ones get exactly
            // target_width, a proportional height and centered gravity.
            if (width <= 140) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                int new_width = target_width;
                //计算新的高度 = 原始高度*新宽度/原始宽度
                int new_height = (height * target_width / width);
                params = new LinearLayout.LayoutParams(new_width, new_height);
                params.gravity = Gravity.CENTER;
            }
        } catch (Exception e) {
            e.printStackTrace();
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        return params;
    }

}

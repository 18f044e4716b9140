package com.lorvotia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A keyword cloud: the keywords fed to it are shown scattered over the view, one row each, flying in from the side
 * (go2Show(1)) or growing from their place (go2Show(2)); a tap on one goes to the item click listener.
 */
public class KeywordsFlow extends FrameLayout {
    private static final int[] COLORS = {0xFFE0457B, 0xFF3A7BD5, 0xFF2E9E5B, 0xFFE07B1F, 0xFF7A4FC4};
    private final List<String> keywords = new ArrayList<String>();
    private final Random random = new Random();
    private long duration = 800;
    private View.OnClickListener itemClickListener;

    public KeywordsFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public boolean feedKeyword(String keyword) {
        return keywords.add(keyword);
    }

    public void rubKeywords() {
        keywords.clear();
    }

    public void go2Show(int animType) {
        removeAllViews();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = getWidth() > 0 ? getWidth() : dm.widthPixels;
        int height = getHeight() > 0 ? getHeight() : dm.heightPixels / 2;
        for (int i = 0; i < keywords.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(keywords.get(i));
            tv.setTextSize(14 + random.nextInt(8));
            tv.setTextColor(COLORS[i % COLORS.length]);
            tv.setOnClickListener(itemClickListener);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = height * i / keywords.size();
            lp.leftMargin = random.nextInt(Math.max(1, width / 2));
            addView(tv, lp);
            Animation anim = animType == 1 ? new TranslateAnimation(width, 0, 0, 0)
                    : new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(duration);
            tv.startAnimation(anim);
        }
    }
}

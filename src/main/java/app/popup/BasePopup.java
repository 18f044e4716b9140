package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import cn.albevex.cityquan.bean.PostForumsItemBean;
import cn.albevex.cityquan.bean.SaleCategoryBean;

/**
 * Picker shown at the bottom of the screen: its panel (wrapView) slides up over a dimmed
 * background, and a touch on the background closes it. A subclass builds popupWindow in
 * initView, loads its data in loadData, and reports the pick to the OnSelectListener.
 */
public abstract class BasePopup implements View.OnTouchListener {
    private static final int ANIMATION_DURATION = 250;

    /** One method per kind of picker; each picker calls only its own. */
    public interface OnSelectListener {
        void onDateSelected(String date);

        void onCategorySelected(SaleCategoryBean category);

        void onForumSelected(PostForumsItemBean forum);
    }

    protected Context context;
    protected View anchorView;
    protected String title;
    /** Arrow next to the anchor; subclasses turn it back down when the popup closes. */
    protected View arrowView;
    protected PopupWindow popupWindow;
    protected View backgroundView;
    protected View wrapView;
    protected OnSelectListener onSelectListener;
    private boolean dismissing;

    public BasePopup(Context context) {
        this.context = context;
    }

    /** Builds the views, then loads the data. Subclass constructors call it last. */
    protected void init() {
        initView();
        loadData();
    }

    protected abstract void initView();

    protected abstract void loadData();

    /** The view whose window the popup is shown in. */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void show() {
        if (popupWindow == null || anchorView == null || popupWindow.isShowing()) {
            return;
        }
        dismissing = false;
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        if (wrapView != null) {
            Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            slide.setDuration(ANIMATION_DURATION);
            wrapView.startAnimation(slide);
        }
        if (backgroundView != null) {
            Animation fade = new AlphaAnimation(0, 1);
            fade.setDuration(ANIMATION_DURATION);
            backgroundView.startAnimation(fade);
        }
    }

    /** Slides the panel out, then closes the window. */
    public void dismiss() {
        if (popupWindow == null || !popupWindow.isShowing() || dismissing) {
            return;
        }
        if (wrapView == null) {
            popupWindow.dismiss();
            return;
        }
        dismissing = true;
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        slide.setDuration(ANIMATION_DURATION);
        slide.setFillAfter(true);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                wrapView.post(new Runnable() {
                    @Override
                    public void run() {
                        wrapView.clearAnimation();
                        dismissing = false;
                        popupWindow.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        wrapView.startAnimation(slide);
        if (backgroundView != null) {
            Animation fade = new AlphaAnimation(1, 0);
            fade.setDuration(ANIMATION_DURATION);
            fade.setFillAfter(true);
            backgroundView.startAnimation(fade);
        }
    }

    /** A touch on the background closes the popup. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }
}

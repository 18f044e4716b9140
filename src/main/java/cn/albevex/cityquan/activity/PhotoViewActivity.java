/*
 * Full-screen photo viewer over the URLs in extra.listH, opened through start() with a
 * ViewPhotoExtra. On the first onResume it posts an enter animation from the rectangle
 * extra.getSmallRect returns to full screen. finish() is replaced by the reverse animation, which
 * then closes the activity through finishWithoutAnimation. The static isTransitioning flag blocks
 * start() and finish() while an animation runs and is cleared on destroy. Tapping a photo closes
 * the viewer. Long-pressing opens a save dialog that asks for storage permission and then saves
 * the current page's image.
 */
package cn.albevex.cityquan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.ImagePagerAdapter;
import factory.FeedbackEntryFactory;
import app.request.RequestManager;

import cn.albevex.app.power.helper.RequestPermissionHelperKt;
import cn.albevex.cityquan.bean.extra.ViewPhotoExtra;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.BitmapCompressor;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.view.HackyViewPager;
import cn.albevex.cityquan.view.dialog.PopupButtonsDialog;
import cn.albevex.jssdk.util.FileUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvotia.activity.R;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图预览Activity
 */
public class PhotoViewActivity extends BaseActivity {

    /**
     * The flag is static, so it is shared by every instance and by start(); it is true from an
     * animation's start until its onAnimationEnd or onDestroy.
     */
    private static boolean isTransitioning;
    private View backgroundView;
    private HackyViewPager viewPager;
    private TextView pageNumberView;
    private ViewPhotoExtra extra;
    /**
     * Cleared on the first onResume, so returning from another screen does not replay the enter
     * animation.
     */
    private boolean pendingEnterAnimation = true;

    private ImagePagerAdapter createPagerAdapter() {
        // A tap goes through the overridden finish(), so it plays the exit animation rather than
        // closing at once.
        return new ImagePagerAdapter(this, extra.listH, new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showSaveDialog();
                return true;
            }
        });
    }

    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // extra.index follows the page so that saveImage saves the visible image; for
                // position 0 of 5 images the label reads "1 / 5".
                extra.index = position;
                pageNumberView.setText(String.format("%d / %d", position + 1, extra.listH.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * 启动大图浏览Activity
     *
     * @param activity 当前启动者
     * @param extra    此次tg指定的所有参数封装
     */
    public static void start(Activity activity, ViewPhotoExtra extra) {
        // A launch is dropped while any viewer is still animating, and also when the extra or its
        // list is null or empty.
        if (isTransitioning) return;
        if (extra == null || extra.list == null || extra.list.isEmpty()) return;
        Intent intent = new Intent(activity, PhotoViewActivity.class);
        intent.putExtra("intent_extra", extra);
        activity.startActivity(intent);
        // 0, 0 turns off the system transition because the viewer plays its own enter animation.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 创建过渡动画
     *
     * @param isIn     是否是进入动画
     * @param fromRect 从哪个view开始
     * @return {@link AnimationSet}
     */
    private AnimationSet createTransitionAnimation(boolean isIn, Rect fromRect) {

        // The usable height is the display height minus the status bar, because the content area
        // starts below the bar.
        Point displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);
        displaySize.y -= AndroidUtils.getStatusBarHeight(this);

        // The same width ratio scales both axes, for example a 270 px wide thumbnail on a 1080 px
        // display gives 0.25.
        float scaleSize = (float) fromRect.width() / displaySize.x;

        // Gives the thumbnail centre's offset from the screen centre; a centre of (270, 600) on a
        // 1080 x 1800 area becomes (-270, -300).
        Point fromCenter = new Point(fromRect.centerX(), fromRect.centerY());
        fromCenter.x -= displaySize.x / 2;
        fromCenter.y -= displaySize.y / 2;

        // true makes the three animations share the interpolator set below; fillBefore and
        // fillAfter keep the start and end states applied outside the running time.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillBefore(true);
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());

        Animation alphaAnimation;
        if (isIn) {
            alphaAnimation = new AlphaAnimation(0, 1);
        } else {
            alphaAnimation = new AlphaAnimation(1, 0);
        }
        // Scale and move take 300 ms while alpha takes 100 ms; on exit the alpha offset of 200 ms
        // places the fade in the final 100 ms.
        alphaAnimation.setDuration(100);

        Animation scaleAnimation;
        if (isIn) {
            // Pivots at 0.5 of the parent keep the scale centred on the screen, and the
            // translation then moves that centre onto the thumbnail.
            scaleAnimation = new ScaleAnimation(scaleSize, 1, scaleSize, 1, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        } else {
            scaleAnimation = new ScaleAnimation(1, scaleSize, 1, scaleSize, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        }
        scaleAnimation.setDuration(300);

        Animation translateAnimation;
        if (isIn) {
            translateAnimation = new TranslateAnimation(fromCenter.x, 0, fromCenter.y, 0);
        } else {
            translateAnimation = new TranslateAnimation(0, fromCenter.x, 0, fromCenter.y);
        }
        translateAnimation.setDuration(300);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        if (!isIn){
            alphaAnimation.setStartOffset(200);
        }
        return animationSet;
    }

    /**
     * 播放过渡动画
     *
     * @param isOpen 是否是打开动画
     */
    private void animateTransition(boolean isOpen) {
        //先拿到动画起点转到终点的几何矩阵
        Rect fromRect = extra.getSmallRect(this, isOpen);
        // With no rectangle, opening shows the pager without animation, and closing uses the
        // fade_scale_out resource transition.
        if (fromRect == null) {
            //如果没有可以参考的参数则执行默认的退出动画
            if (!isOpen) {
                finishWithoutAnimation();
                overridePendingTransition(R.anim.fade_scale_none, R.anim.fade_scale_out);
            }
            isTransitioning = false;
            return;
        }
        final View target = viewPager;
        // Set before the animation starts, so a back press or a new start() during it is ignored.
        isTransitioning = true;
        Animation animation = createTransitionAnimation(isOpen, fromRect);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On close, finishWithoutAnimation is used because the overridden finish would
                // start the exit animation again.
                isTransitioning = false;

                if (!isOpen) {
                    finishWithoutAnimation();
                } else {
                    // After opening, the animations are cleared so that the fillAfter state no
                    // longer holds the views.
                    target.clearAnimation();
                    backgroundView.clearAnimation();
                    pageNumberView.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        target.startAnimation(animation);

        // The background and the page number fade over 200 ms with one shared Animation instance.
        Animation bgAnimation;
        if (isOpen) {
            bgAnimation = new AlphaAnimation(0, 1);
        } else {
            bgAnimation = new AlphaAnimation(1, 0);
        }
        bgAnimation.setDuration(200);
        bgAnimation.setFillAfter(true);
        backgroundView.startAnimation(bgAnimation);
        pageNumberView.startAnimation(bgAnimation);
    }

    private void showSaveDialog() {
        PopupButtonsDialog dialog = new PopupButtonsDialog(this);
        dialog.setPositiveButton(R.string.save_photo, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSaveImage();
            }
        });
        dialog.show();
    }

    @Override
    public void finish() {
        // Repeated back presses or taps during an animation do nothing.
        if (isTransitioning) return;
        animateTransition(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoview_page);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static flag here keeps a viewer destroyed in mid-animation from blocking
        // later start() calls.
        isTransitioning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingEnterAnimation) {
            pendingEnterAnimation = false;
            if (viewPager != null && extra != null) {
                // Posting runs the animation after the work already queued on the pager's thread,
                // rather than directly in onResume.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        animateTransition(true);
                    }
                });
            }
        }
    }

    /**
     * 结束Activity且无动画
     */
    private void finishWithoutAnimation() {
        // super.finish bypasses the overridden finish and its animation, and 0, 0 removes the
        // system transition.
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void init() {
        if (getIntent().hasExtra("intent_extra")) {
            extra = (ViewPhotoExtra) getIntent().getSerializableExtra("intent_extra");
        }
        // A missing extra or an empty listH closes the viewer at once; viewPager then stays null,
        // so onResume skips the enter animation.
        if (extra == null || extra.listH == null || extra.listH.isEmpty()) {
            finishWithoutAnimation();
            return;
        }
        backgroundView = findViewById(R.id.background_view);
        viewPager = (HackyViewPager) findViewById(R.id.viewpage);
        pageNumberView = (TextView) findViewById(R.id.tv_num);
        viewPager.setAdapter(createPagerAdapter());
        // Keeps one page on each side of the current one loaded.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(extra.index);
        // With a single image the counter is hidden and no page listener is set, so extra.index
        // keeps its initial value.
        if (extra.listH.size() > 1) {
            pageNumberView.setText(String.format("%d / %d", extra.index + 1, extra.listH.size()));
            viewPager.setOnPageChangeListener(createPageChangeListener());
        } else {
            pageNumberView.setVisibility(View.GONE);
        }
    }

    public void saveImage() {
        String url = extra.listH.get(extra.index);
        File cache;
        // A non-GIF is saved from a Bitmap. A GIF is passed to the gallery save as a File: a .gif
        // copy of the file Glide downloaded it to (the save moves its file and keeps its suffix).
        if (!StringUtils.isGifUrl(url)) {
            // For a non-GIF the bitmap comes from RequestManager, and the saved File, if any, is
            // reported after the if/else.
            Bitmap bitmap = RequestManager.getInstance(this).getBitmap(url);
            cache = BitmapCompressor.saveImageToGallery(this, null, bitmap);
        } else {
            Glide.with(this).asFile().load(url).into(new CustomTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    File gif = new File(getCacheDir(), System.currentTimeMillis() + ".gif");
                    File saved = FileUtils.copyFile(resource.getAbsolutePath(), gif.getAbsolutePath())
                            ? BitmapCompressor.saveImageToGallery(PhotoViewActivity.this, gif, null) : null;
                    if (null != saved) {
                        ToastUtil.showTextToast("图片已保存到:" + saved.getPath());
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
            // The GIF branch returns here because its save finishes later in onResourceReady,
            // which shows its own toast.
            return;
        }
        if (null != cache) {
            ToastUtil.showTextToast("图片已保存到:" + cache.getPath());
        }
    }

    /**
     * The same toast is shown whatever the Boolean is, and null is returned in place of a Unit
     * value.
     */
    private static Unit onPermissionResult(Boolean granted) {
        ToastUtil.showTextToast("下载需要开启手机权限哦");
        return null;
    }

    public void requestSaveImage() {
        // Requests the storage permissions built with this rationale text, runs saveImage on
        // success and otherwise calls onPermissionResult.
        ArrayList stringList = new ArrayList<>(FeedbackEntryFactory.storage("用于发布照片、视频以及保存照片、视频、录音至本地"));
        cn.albevex.app.power.helper.RequestPermissionHelperKt.requestPermissionList(
                this, rxPermissions, stringList, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        saveImage();
                        return null;
                    }
                }, PhotoViewActivity::onPermissionResult);
    }
}

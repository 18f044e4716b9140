/*
 * Shows a swipeable run of full-screen images in a ViewPager. A touch-down on the last page sets
 * RESULT_OK and finishes the activity. init chooses the pages by newUser: true uses the two
 * mipmaps that onCreate adds to pageImageResIds, false uses the static guideImageResIds array.
 * init relies on pager being assigned first and, for new users, on onCreate having already filled
 * the list.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import adapter.OaidStore;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    ViewPager pager;
    private List<View> pageViews;
    private OaidStore pagerAdapter;

    /**
     * This array is static, so every instance shares it. It starts empty, which means a non-new
     * user gets no pages unless something assigns it.
     */
    public static int[] guideImageResIds = new int[0];

    boolean newUser;

    private List<Integer> pageImageResIds = new ArrayList<Integer>();

    /**
     * Only the last index gets the finish listener. For example, with three ids, i = 2 meets i + 1
     * == 3.
     */
    private void addBackgroundPages() {
        for (int i = 0; i < guideImageResIds.length; ++i) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setBackgroundResource(guideImageResIds[i]);
            pageViews.add(imageView);
            if (i + 1 == guideImageResIds.length) {
                imageView.setOnTouchListener(finishOnTouchListener);
            }
        }
    }

    /**
     * With the two ids from onCreate, index 1 gets the finish listener. CENTER_CROP fills the page
     * and crops any overflow.
     */
    private void addImagePages() {
        for (int i = 0; i < pageImageResIds.size(); ++i) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(pageImageResIds.get(i));
            pageViews.add(imageView);
            if (i + 1 == pageImageResIds.size()) {
                imageView.setOnTouchListener(finishOnTouchListener);
            }
        }
    }

    /**
     * pageViews is recreated on each call, so running init again replaces the old pages instead of
     * appending to them.
     */
    void init() {
        pageViews = new ArrayList<View>();
        finishOnTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // It finishes on the first down event only. Returning false leaves the event
                // unconsumed, so the view's usual touch handling still runs.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    setResult(RESULT_OK);
                    finish();
                }
                return false;
            }
        };

        if (newUser) {
            addImagePages();
        } else {
            addBackgroundPages();
        }
        pagerAdapter = new OaidStore(pageViews);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
    }

    /**
     * init assigns this before either page builder reads it; otherwise the last page would get a
     * null listener.
     */
    private View.OnTouchListener finishOnTouchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageImageResIds.add(R.mipmap.yin1);
        pageImageResIds.add(R.mipmap.yin2);
    }
}

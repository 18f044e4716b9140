/*
 * Shows a splash ad picture with a skip button that counts down for a given number of seconds.
 * Construction inflates the layout and then creates the CountDownHandler, whose ticks update the
 * skip label and whose finish reports onAdTimeOver. onRender loads the picture and starts the
 * countdown. Skipping, stopCountDown and detaching from the window all call resetCountDown to
 * cancel the handler, and detaching also drops the handler so a later render starts no countdown.
 * Tick and finish callbacks do nothing once the hosting activity is finishing or cannot be found.
 */
package cn.albevex.sdk.ad.splash2;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.sdk.R;
import cn.albevex.sdk.ad.bean.AdContent;
import cn.albevex.sdk.ad.bean.Image;
import cn.albevex.sdk.ad.click.DebouncedClickListener;
import cn.albevex.sdk.ad.support.CountDownHandler;
import cn.albevex.sdk.ad.support.ImageLoader;
import cn.albevex.sdk.ad.support.ViewUtils;
import cn.albevex.sdk.ad.interfaces.IRender;

public class SplashView extends FrameLayout implements IRender {

    /**
     * Total countdown in milliseconds; for example, 5 seconds becomes 5000.
     */
    private final int durationMs;
    private ImageView splashImage;
    private FrameLayout skipButton;
    private TextView skipText;
    private CountDownHandler countDownHelper;
    private SplashInteractionListener interactionListener;

    /**
     * Cleared only by stopCountDown; once false, onRender neither shows nor starts the countdown.
     */
    private boolean countDownEnabled = true;

    public SplashView(Context context, int durationS) {
        this(context, null, durationS);
    }


    public SplashView(Context context, AttributeSet attrs,int durationS) {
        this(context, attrs, 0 , durationS);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr, int durationS) {
        super(context, attrs, defStyleAttr);
        durationMs = durationS * 1000;
        initCountDown(context, attrs, defStyleAttr);
    }

    private void initCountDown(Context context, AttributeSet attrs, int defStyleAttr) {
        // The views must exist before the handler is created, since its tick callback writes to
        // the skip label.
        initView(context);

        countDownHelper = new CountDownHandler(durationMs);
        countDownHelper.setOnCountDownListener(new CountDownHandler.CountDownListener() {
            @Override
            public void onTick(int millisUntilFinished) {
                // activity 非正常状态
                if (!isActivityAlive()) return;

                updateCountDown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // activity 非正常状态
                if (interactionListener == null || !isActivityAlive()) return;

                interactionListener.onAdTimeOver();
            }
        });
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_splash, this, true);
        splashImage = findViewById(R.id.iv_splash_ad);
        skipButton = findViewById(R.id.fl_skip_btn);
        skipText = findViewById(R.id.tv_skip_btn);

        skipButton.setOnClickListener(DebouncedClickListener.wrap(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled and the label reset before the listener hears of the
                // skip, so the countdown is stopped by the time the host reacts.
                resetCountDown();
                if (interactionListener != null){
                    interactionListener.onAdSkip(v);
                }
            }
        }));
    }


    public void setOnSplashInteractionListener(SplashInteractionListener listener) {
        interactionListener = listener;
    }

    public interface SplashInteractionListener {
        void onAdTimeOver();

        void onAdSkip(View v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetCountDown();
        // With the handler gone, later onRender and resetCountDown calls skip it. A re-attached
        // view would show a static count label but never count down.
        countDownHelper = null;
    }

    public void resetCountDown() {
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }

        // The label falls back to the plain skip text only while the activity is alive; otherwise
        // it is left as it is.
        if (isActivityAlive()) {
            skipText.setText(R.string.mama_skip);
        }
    }

    @Override
    public void onRender(AdContent adContent) {
        // Without content or an image, neither the picture nor the countdown starts.
        if (adContent == null  || adContent.getImage() == null) return;

        final Image image = adContent.getImage();
        // 0 is passed instead of a placeholder drawable id.
        ImageLoader.display(image.getUrl(), 0, splashImage);

        if (countDownEnabled) {
            // The full duration is shown right away so the label is correct before the first tick
            // arrives.
            updateCountDown(durationMs);
            if (countDownHelper != null){
                countDownHelper.start();
            }
        }

    }
    /**
     * 结束倒计时，并且隐藏跳过按钮
     */
    public void stopCountDown(){
        countDownEnabled = false;
        resetCountDown();
        skipButton.setVisibility(GONE);
    }

    private void updateCountDown(int millisUntilFinished) {
        // Integer division truncates; for example, 4500 ms shows 4. Each update also makes the
        // skip button visible again.
        int millis = millisUntilFinished / 1000;
        skipButton.setVisibility(VISIBLE);
        String skipValue = getContext().getString(R.string.mama_skip_value, millis);
        skipText.setText(skipValue);
    }

    private boolean isActivityAlive() {
        // A null activity counts as not alive, so callbacks are suppressed when no activity can be
        // found for this view.
        Activity act = ViewUtils.getActivity(this);
        return act != null && !act.isFinishing();
    }

}

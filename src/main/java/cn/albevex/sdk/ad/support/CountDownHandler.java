package cn.albevex.sdk.ad.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts a duration down on the main thread in whole seconds: onTick gets the milliseconds left
 * after each second (4000, 3000, ... for 5000), and onFinish comes when none is left.
 */
public final class CountDownHandler extends Handler {

    private static final int MSG_TICK = 1;
    private static final int INTERVAL_MS = 1000;

    private final int durationMs;
    private int leftMs;
    private CountDownListener listener;

    public CountDownHandler(int durationMs) {
        super(Looper.getMainLooper());
        this.durationMs = durationMs;
    }

    public void setOnCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Starts from the full duration again, dropping a count already running.
     */
    public void start() {
        cancel();
        leftMs = durationMs;
        sendEmptyMessageDelayed(MSG_TICK, INTERVAL_MS);
    }

    public void cancel() {
        removeMessages(MSG_TICK);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_TICK) {
            return;
        }
        leftMs -= INTERVAL_MS;
        if (leftMs <= 0) {
            if (listener != null) {
                listener.onFinish();
            }
        } else {
            if (listener != null) {
                listener.onTick(leftMs);
            }
            sendEmptyMessageDelayed(MSG_TICK, INTERVAL_MS);
        }
    }

    public interface CountDownListener {
        void onTick(int millisUntilFinished);

        void onFinish();
    }
}

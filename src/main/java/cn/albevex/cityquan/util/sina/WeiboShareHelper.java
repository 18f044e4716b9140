/*
 * Builds and sends a Weibo multi-message for a ShareContent. share() sets text from the title and
 * URL, then loads one bitmap through an Observable from a drawable resource, a URL via Glide, or
 * the launcher icon. It turns that bitmap into JPEG thumbnail and image data, and on completion or
 * error initialises the SDK and sends the message. The Activity is held weakly, so once it is gone
 * loading and sending stop silently. handleResult() later maps the SDK's result intent onto
 * ShareListener calls.
 */
package cn.albevex.cityquan.util.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import cn.albevex.cityquan.bean.ShareContent;
import cn.albevex.cityquan.util.StringUtils;

import com.bumptech.glide.Glide;
import com.lorvotia.activity.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.share.WbShareCallback;

import app.request.ImageTarget;
import app.weibo.WeiboSdkHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import com.bumptech.glide.request.transition.Transition;

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class WeiboShareHelper {

    private final IWBAPI weiboApi;
    private final WeakReference<Activity> activityRef;
    /**
     * Set in onSubscribe by the latest share(). release() disposes it so that later emissions no
     * longer reach the observer.
     */
    private Disposable disposable;

    public WeiboShareHelper(Activity activity) {
        this.weiboApi = WeiboSdkHelper.createApi(activity);
        this.activityRef = new WeakReference<>(activity);
    }

    public boolean isWeiboInstalled() {
        return weiboApi.isWBAppInstalled();
    }


    /**
     * Relays the Weibo SDK's result intent to the listener, unpacking UiError into its code and
     * message.
     */
    public void handleResult(Intent intent, final ShareListener listener) {
        weiboApi.doResultIntent(intent, new WbShareCallback() {
            @Override
            public void onComplete() {
                listener.onComplete();
            }

            @Override
            public void onError(UiError uiError) {
                listener.onError(uiError.errorCode, uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    public void release() {
        if (this.disposable != null) {
            this.disposable.dispose();
        }
    }

    /**
     * Text is attached only when the title is non-blank, and the image only in onNext. Because
     * both onComplete and onError send the message, a failed image pipeline still shares whatever
     * text was set.
     */
    public void share(final ShareContent shareContent) {
        final WeiboMultiMessage message = new WeiboMultiMessage();
        if (!StringUtils.isBlankOrNull(shareContent.getTitle())) {
            message.textObject = createTextObject(buildShareText(shareContent));
        }
        // No scheduler is applied, so emissions arrive on the calling thread or, for URLs,
        // whenever Glide invokes the target callback.
        Observable.<Bitmap>create(emitter -> loadShareBitmap(shareContent, emitter)).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Bitmap bitmap) {
                message.imageObject = createImageObject(bitmap);
            }

            @Override
            public void onComplete() {
                sendMessage(message);
            }

            @Override
            public void onError(Throwable e) {
                sendMessage(message);
            }
        });
    }

    /**
     * Emits at most one bitmap and then completes. If the activity is gone it completes empty, and
     * sendMessage then also returns early.
     */
    private void loadShareBitmap(final ShareContent shareContent, ObservableEmitter<Bitmap> emitter) throws Exception {
        final Activity activity = activityRef.get();
        if (activity == null) {
            emitter.onComplete();
            return;
        }
        // A positive resource id takes priority over any picUrl.
        if (shareContent.getPicResource() > 0) {
            emitter.onNext(BitmapFactory.decodeResource(activity.getResources(), shareContent.getPicResource()));
            emitter.onComplete();
        } else if (!StringUtils.isBlankOrNull(shareContent.getPicUrl())) {
            // 网络图片限制为 200 尺寸，本地图片使用原始尺寸
            int size = shareContent.getPicUrl().startsWith("http") ? 200 : Integer.MIN_VALUE;
            Glide.with(activity).asBitmap().load(shareContent.getPicUrl()).into(new ImageTarget<Bitmap>(size, size) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    super.onResourceReady(resource, transition);
                    emitter.onNext(resource);
                    emitter.onComplete();
                }

                // A failed load falls back to the launcher icon, so the share still carries an
                // image.
                @Override
                public void onLoadFailed(Drawable placeholder) {
                    super.onLoadFailed(placeholder);
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                    emitter.onNext(bitmap);
                    emitter.onComplete();
                }
            });
        } else {
            emitter.onNext(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
            emitter.onComplete();
        }
    }

    /**
     * Initialises the SDK before every send. The share is issued only from onInitSuccess, and an
     * init failure only prints the stack trace, so that attempt reaches no listener.
     */
    private void sendMessage(WeiboMultiMessage message) {
        final Activity activity = activityRef.get();
        if (activity == null) return;
        WeiboSdkHelper.initSdk(activity, weiboApi, new SdkListener() {
            @Override
            public void onInitSuccess() {
                doShare(activity, message);
            }

            @Override
            public void onInitFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void doShare(Activity activity, WeiboMultiMessage message){
        weiboApi.shareMessage(activity, message, true);
    }

    private String buildShareText(ShareContent content) {
        return content.getTitle() + content.getURL();
    }

    private TextObject createTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    // 按字节数比例等比缩放，使结果不超过 maxSizeInByte
    private Bitmap scaleBitmap(Bitmap source, int maxSizeInByte) {
        Bitmap result = null;
        int size = source.getByteCount();
        int width = source.getWidth(), height = source.getHeight();
        if (size > maxSizeInByte) {
            // Both sides shrink by the square root of the byte ratio because byte count grows with
            // area. A 1000x1000 ARGB_8888 bitmap (4,000,000 bytes) against 32768 gives a ratio of
            // about 11.05, which yields 90x90. At or under the limit, the bitmap comes from
            // Bitmap.createBitmap(source).
            double ratio = Math.sqrt(size * 1.0 / maxSizeInByte);
            width /= ratio;
            height /= ratio;
            result = Bitmap.createScaledBitmap(source, width, height, true);
        } else {
            result = Bitmap.createBitmap(source);
        }
        return result;
    }

    private ImageObject createImageObject(Bitmap bitmap) {
        ImageObject mImageObject = new ImageObject();
        // 设置缩略图
        if (bitmap.getByteCount() > 32 * 1024) {
            // Only bitmaps over 32 KB of pixel memory get thumbData; below that it stays unset.
            mImageObject.thumbData = toJpegBytes(scaleBitmap(bitmap, 32 * 1024));
        }
        // Pixel memory is capped at 2 MB before encoding; the resulting JPEG length is not
        // checked.
        mImageObject.imageData = toJpegBytes(scaleBitmap(bitmap, 1024 * 1024 * 2));
        return mImageObject;
    }

    /**
     * Encodes at quality 100. Closing a ByteArrayOutputStream has no effect, so the catch exists
     * only because close() declares IOException.
     */
    private byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Outcome callbacks fed by handleResult; onError carries the SDK's UiError code and message.
     */
    public interface ShareListener {
        void onComplete();

        void onCancel();

        void onError(int code, String msg);
    }
}

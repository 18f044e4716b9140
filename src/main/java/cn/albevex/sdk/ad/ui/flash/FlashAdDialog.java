package cn.albevex.sdk.ad.ui.flash;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.albevex.sdk.R;
import cn.albevex.sdk.ad.callback.AdViewContainer;
import cn.albevex.sdk.ad.callback.AdViewShowListener;
import cn.albevex.sdk.ad.activity.AdWebActivity;
import cn.albevex.sdk.ad.bean.AdContent;
import cn.albevex.sdk.ad.bean.AdEntity;
import cn.albevex.sdk.ad.bean.Image;
import cn.albevex.sdk.ad.core.widget.DimRatioImageView;
import cn.albevex.sdk.ad.support.AdSdk;
import cn.albevex.sdk.ad.support.ImageLoader;

/**
 * Shows a full-screen-style ad dialog whose image is registered with AdSdk for show and click
 * tracking. onCreate inflates the layout, binds the image and attaches listeners. onStart sizes
 * the image, loads it and reports onShown, and onAttachedToWindow sets the window to 80% of screen
 * width. The close button appears once the image load finishes, whether it succeeded or failed.
 * Clicking the ad opens its link in AdWebActivity, and any dismissal is reported through
 * FlashAdListener.
 */
public final class FlashAdDialog extends Dialog {
    private DimRatioImageView imageView;
    private FrameLayout closeButton;

    private AdEntity adEntity;

    /**
     * Read at event time, so it must be set before show() for the onShown call from onStart to
     * reach it.
     */
    private FlashAdListener listener;

    public FlashAdDialog(Context context, AdEntity adEntity) {
        this(context, R.style.DialogTransparent, adEntity);
    }

    private void updateImageRatio() {
        // Null content or image leaves the ratio unset, as does a zero height.
        AdContent content = adEntity.getContent();
        Image image = content == null ? null : content.getImage();
        float whRatio = image == null ? 0 : image.getWidth() * 1.0f;
        int height = image == null ? 0 : image.getHeight();
        if (height != 0) {
            imageView.setWidthDimRatio(whRatio / height);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is 80% of the screen, e.g. 1080 px becomes 864 px.
        attributes.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(attributes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_flash);
        initViews();
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateImageRatio();
        loadImage();
        if (listener != null) {
            // onShown can also arrive from the tracking container's show callback in bindAdView,
            // so a listener may receive it more than once.
            listener.onShown(this);
        }
    }

    public void setOnInteractionListener(FlashAdListener listener) {
        this.listener = listener;
    }

    public FlashAdDialog(Context context, int themeResId, AdEntity adEntity) {
        super(context, themeResId);
        this.adEntity = adEntity;
    }

    private void setupListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Fires on every dismissal, whether from the close button or another path such as back or
        // cancel.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissed(FlashAdDialog.this);
                }
            }
        });
    }

    private void initViews() {
        imageView = (DimRatioImageView) findViewById(R.id.iv_flash);
        closeButton = (FrameLayout) findViewById(R.id.fl_close);
        bindAdView(imageView);
    }

    private void loadImage() {
        AdContent content = adEntity.getContent();
        Image image = content == null ? null : content.getImage();
        ImageLoader.display(image != null ? image.getUrl() : null, R.drawable.pic_holder_defalut,
                imageView,
                new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess() {
                        closeButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Failure reuses the success path, so the close button becomes visible
                        // even when the image does not load.
                        onSuccess();
                    }
                });
    }

    private void bindAdView(View view) {
        // Registers the image view with AdSdk for this entity; the returned container delivers the
        // show and click events handled below.
        AdViewContainer adViewContainer = AdSdk.bindAd(view, adEntity);
        adViewContainer.setAdViewShowListener(new AdViewShowListener() {
            @Override
            public void onShow(View view) {
                if (listener != null) {
                    listener.onShown(FlashAdDialog.this);
                }
            }
        });
        adViewContainer.setAdViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = adEntity.getAdLink();
                // The ad link opens in AdWebActivity before the listener is told of the click.
                AdWebActivity.start(v.getContext(), url);
                if (listener != null) {
                    listener.onAdClicked(v);
                }
            }
        });
    }

    public interface FlashAdListener {
        void onDismissed(FlashAdDialog dialog);

        void onShown(FlashAdDialog dialog);

        void onAdClicked(View adView);
    }
}

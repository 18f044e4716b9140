/*
 * Renders a banner ad as an aspect-ratio image with a close button. Every constructor funnels into
 * the three-argument one, which inflates layout_banner and wires the close click to the listener.
 * onRender sizes the image from the ad's width and height and loads its URL through ImageLoader
 * with the default placeholder. The close listener is read at click time, so it can be set at any
 * point after construction.
 */
package cn.albevex.sdk.ad.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.albevex.sdk.R;
import cn.albevex.sdk.ad.bean.AdContent;
import cn.albevex.sdk.ad.bean.Image;
import cn.albevex.sdk.ad.core.widget.DimRatioImageView;
import cn.albevex.sdk.ad.support.ImageLoader;
import cn.albevex.sdk.ad.interfaces.IAdClose;
import cn.albevex.sdk.ad.interfaces.IRender;
import cn.albevex.sdk.ad.interfaces.OnAdCloseListener;

public class BannerAdView extends FrameLayout implements IRender, IAdClose {

    private DimRatioImageView imageView;
    private FrameLayout closeButton;
    private OnAdCloseListener closeListener;

    public BannerAdView(Context context) {
        this(context, null);
    }

    @Override
    public void goneCloseButton(boolean goneCloseButton) {
        // true hides the close button entirely (GONE), so it takes no layout space.
        closeButton.setVisibility(goneCloseButton ? GONE : VISIBLE);
    }

    @Override
    public void onRender(AdContent content) {
        // Content without an image leaves the view as it is.
        if (content == null || content.getImage() == null) {
            return;
        }
        Image image = content.getImage();
        // The ratio is set only for a non-zero height, e.g. a 640x100 image gives 6.4; with height
        // 0 the view keeps its previous ratio.
        float whRatio = image.getWidth() * 1.0f;
        int height = image.getHeight();
        if (height != 0) {
            imageView.setWidthDimRatio(whRatio / height);
        }
        ImageLoader.display(image.getUrl(), R.drawable.pic_holder_defalut, imageView);
    }

    @Override
    public void setOnAdCloseListener(OnAdCloseListener listener) {
        closeListener = listener;
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_banner, this, true);
        imageView = (DimRatioImageView) findViewById(R.id.iv_banner);
        closeButton = (FrameLayout) findViewById(R.id.fl_close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onAdClose(v);
                }
            }
        });
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }
}

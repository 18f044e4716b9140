/*
 * Renders an ad as a card with a title, one large picture, a brand icon and a brand name, and
 * reports taps on its close control. The constructors inflate the layout into this view and cache
 * its children once through initView. onRender then fills those children from an AdContent. The
 * close click is forwarded to whatever listener is set at the moment of the tap, so the listener
 * may be set before or after rendering.
 */
package cn.albevex.sdk.ad.flow2;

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
import cn.albevex.sdk.ad.support.CollectionUtils;
import cn.albevex.sdk.ad.support.ImageLoader;
import cn.albevex.sdk.ad.interfaces.IAdClose;
import cn.albevex.sdk.ad.interfaces.IRender;
import cn.albevex.sdk.ad.interfaces.OnAdCloseListener;

import java.util.List;

public final class SingleImageFlowView extends FrameLayout
        implements IRender, IAdClose {

    private TextView titleText;
    private ImageView flowImage;
    private ImageView brandImage;
    private TextView brandText;
    /**
     * Close control; its click handler is attached once in initView, and goneCloseButton switches
     * its visibility.
     */
    private FrameLayout closeButton;

    private OnAdCloseListener closeListener;

    public SingleImageFlowView(Context context) {
        this(context, null);
    }

    public SingleImageFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleImageFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_flow_single_pic, this, true);
        titleText = findViewById(R.id.tv_title);
        flowImage = findViewById(R.id.iv_flow_img);
        brandImage = findViewById(R.id.iv_brand);
        brandText = findViewById(R.id.tv_brand);

        closeButton = findViewById(R.id.fl_close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each click, so taps that come before setOnAdCloseListener is called
                // are ignored rather than failing.
                if (closeListener != null){
                    closeListener.onAdClose(v);
                }
            }
        });
    }

    @Override
    public void goneCloseButton(boolean gone){
        closeButton.setVisibility(gone ? GONE : VISIBLE);

    }

    @Override
    public void onRender(AdContent adContent) {
        // A null content returns without touching the views, so the texts and images of an earlier
        // render stay on screen.
        if (adContent == null){
            return;
        }
        titleText.setText(adContent.getTitle());
        brandText.setText(adContent.getBrandName());
        bindImage(adContent);

        ImageLoader.display(
                adContent.getBrandImg(),
                R.drawable.pic_small_holder_defalut,
                brandImage
        );
    }

    @Override
    public void setOnAdCloseListener(OnAdCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private void bindImage(AdContent adContent) {

        List<Image> imageList = adContent.getImageList();
        // Only the first image is shown. A null or empty list, or a null first entry, yields a
        // null URL, which is passed along with the large placeholder.
        Image image = CollectionUtils.isEmpty(imageList) ? null : imageList.get(0);
        ImageLoader.display(
                image != null ? image.getUrl() : null,
                R.drawable.pic_holder_defalut,
                flowImage
        );
    }
}

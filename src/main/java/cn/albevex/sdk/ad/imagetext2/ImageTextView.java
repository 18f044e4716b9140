/*
 * Renders an ad as a title, a subtitle and one picture, with a close control whose taps go to an
 * optional listener. The constructors inflate the layout and cache the children through initView.
 * After that, onRender may be called any number of times to refill them from an AdContent. The
 * listener can be set at any point because it is read on each click.
 */
package cn.albevex.sdk.ad.imagetext2;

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
import cn.albevex.sdk.ad.support.ImageLoader;
import cn.albevex.sdk.ad.interfaces.IAdClose;
import cn.albevex.sdk.ad.interfaces.IRender;
import cn.albevex.sdk.ad.interfaces.OnAdCloseListener;

public class ImageTextView extends FrameLayout
        implements IRender, IAdClose {
    private TextView titleText;
    private ImageView image;
    private TextView subtitleText;
    private FrameLayout closeButton;

    private OnAdCloseListener closeListener;

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void goneCloseButton(boolean gone){
        closeButton.setVisibility(gone ? GONE : VISIBLE);

    }

    /**
     * Must run before onRender or goneCloseButton, since both use the views cached here; every
     * constructor calls it.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_image_text, this, true);
        titleText = findViewById(R.id.tv_title);
        image = findViewById(R.id.iv_img);
        subtitleText = findViewById(R.id.tv_subtitle);

        closeButton = findViewById(R.id.fl_close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null){
                    closeListener.onAdClose(v);
                }
            }
        });
    }

    @Override
    public void onRender(AdContent adContent) {
        // A null content is ignored, and the previous texts and picture stay.
        if (adContent == null) {
            return;
        }

        titleText.setText(adContent.getTitle());
        subtitleText.setText(adContent.getSubtitle());
        bindImage(adContent);
    }

    @Override
    public void setOnAdCloseListener(OnAdCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private void bindImage(AdContent adContent) {
        // Uses the content's single image, not its image list. A missing image passes a null URL
        // along with the placeholder.
        Image image = adContent.getImage();
        ImageLoader.display(
                image == null ? null : image.getUrl(),
                R.drawable.pic_holder_defalut,
                this.image
        );
    }
}

/*
 * Shows a single focus picture with a close control, optionally forced to a fixed pixel size.
 * Every constructor path inflates the layout through initView. The width/height constructor then
 * records the fixed size, passes it to the image view, and makes onMeasure report it for this
 * view. onRender sets the image view's width-to-height ratio from the picture before loading it.
 * Close taps are forwarded to the current listener.
 */
package cn.albevex.sdk.ad.focus;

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

public class FocusPicView extends FrameLayout
        implements IRender, IAdClose {
    private DimRatioImageView focusImage;
    private FrameLayout closeButton;

    private OnAdCloseListener closeListener;

    /**
     * A negative value means no fixed size; both fields stay -1 unless the width/height
     * constructor sets them.
     */
    private int width = -1;
    private int height = -1;

    /**
     * These are assigned after the chained constructors return, so the fixed size is applied to
     * the image here and to this view in onMeasure.
     */
    public FocusPicView(Context context,int width,int height){
        this(context,null);
        this.width = width;
        this.height = height;
        if (hasFixedSize()){
            focusImage.setFixedSize(width,height);
        }
    }

    public FocusPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    @Override
    public void goneCloseButton(boolean gone){
        closeButton.setVisibility(gone ? GONE : VISIBLE);

    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_focus_pic, this, true);
        focusImage = findViewById(R.id.iv_focus_pic);
        closeButton = findViewById(R.id.fl_close_btn);
        if (hasFixedSize()){
            focusImage.setFixedSize(width,height);
        }
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null){
                    closeListener.onAdClose(v);
                }
            }
        });
    }

    /**
     * Both values must be non-negative, and 0 is accepted, so a size of 0 by 0 still counts as
     * fixed.
     */
    private boolean hasFixedSize(){
       return width >=0 && height >= 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs first so the children are measured; the fixed size then replaces
        // only this view's own measured dimensions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (hasFixedSize()){
            setMeasuredDimension(width,height);
        }
    }

    @Override
    public void onRender(AdContent adContent) {
        if (adContent == null) return;

        // Without an image nothing changes, including the ratio and picture left by an earlier
        // render.
        if (adContent.getImage() == null) return;

        Image image = adContent.getImage();
        // Float division: for example, a 640 by 320 image gives 2.0. The ratio is only handed to
        // the image view when the height is non-zero.
        final float wihRatio = 1f * image.getWidth() / image.getHeight();
        if (image.getHeight() != 0) {
            focusImage.setWidthDimRatio(wihRatio);
        }
        ImageLoader.display(image.getUrl(), R.drawable.pic_holder_defalut, focusImage);
    }

    @Override
    public void setOnAdCloseListener(OnAdCloseListener closeListener) {
        this.closeListener = closeListener;
    }

}

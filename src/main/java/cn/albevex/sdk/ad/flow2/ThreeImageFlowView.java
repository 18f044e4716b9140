/*
 * Renders an ad card with a title, three picture slots, a brand icon and a brand name, and
 * forwards close taps to a listener. The constructor inflates the layout and caches every child.
 * onRender sets the texts, then bindImages maps the content's image list onto the slots in order,
 * and finally loads the brand icon. The close listener is read at click time, so it can be
 * replaced between renders.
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
import cn.albevex.sdk.ad.support.ImageLoader;
import cn.albevex.sdk.ad.interfaces.IAdClose;
import cn.albevex.sdk.ad.interfaces.IRender;
import cn.albevex.sdk.ad.interfaces.OnAdCloseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ThreeImageFlowView extends FrameLayout
        implements IRender, IAdClose {

    private TextView titleText;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private ImageView brandImage;
    private TextView brandText;
    private FrameLayout closeButton;

    private OnAdCloseListener closeListener;

    public ThreeImageFlowView(Context context) {
        this(context, null);
    }

    public ThreeImageFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeImageFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_flow_three_pic, this, true);
        titleText = findViewById(R.id.tv_title);
        firstImage = findViewById(R.id.iv_first_img);
        secondImage = findViewById(R.id.iv_second_img);
        thirdImage = findViewById(R.id.iv_third_img);
        brandImage = findViewById(R.id.iv_brand);
        brandText = findViewById(R.id.tv_brand);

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
    public void goneCloseButton(boolean gone){
        closeButton.setVisibility(gone ? GONE : VISIBLE);

    }

    @Override
    public void onRender(AdContent adContent) {
        // Returning on null keeps whatever an earlier render displayed.
        if (adContent == null) {
            return;
        }

        titleText.setText(adContent.getTitle());
        brandText.setText(adContent.getBrandName());
        bindImages(adContent);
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

    private void bindImages(AdContent adContent) {
        // The slots are gathered in display order, so entry i of the image list feeds slot i.
        List<ImageView> viewList = new ArrayList<>();
        Collections.addAll(viewList, firstImage, secondImage, thirdImage);

        List<Image> imageList = adContent.getImageList();
        // A null list counts as empty and hides all three slots, and entries past the third are
        // ignored. For example, two images fill the first two slots and leave the third invisible.
        int imageCount = imageList == null ? 0 : imageList.size();
        for (int i = 0; i < viewList.size(); i++) {
            ImageView imageView = viewList.get(i);
            if (i < imageCount) {
                String url = imageList.get(i).getUrl();
                // Visibility is restored explicitly because an earlier render with fewer images
                // may have hidden this slot.
                imageView.setVisibility(VISIBLE);
                ImageLoader.display(url, R.drawable.flow_three_pic_defalut, imageView);
            } else {
                // INVISIBLE rather than GONE keeps the slot's space in the layout while showing
                // nothing.
                imageView.setVisibility(INVISIBLE);
            }
        }
    }
}

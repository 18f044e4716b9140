/*
 * Fills a post's list cell from a YeahListBean: the first attachment as a picture sized to its
 * aspect ratio, author, location, reply and praise counts and optional text. The two count labels
 * share one text size that shrinks as their strings get longer.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import app.request.RequestManager;
import app.upload.ImageSizeParser;

import cn.albevex.cityquan.bean.YeahListBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.interfaces.AdapterItemView;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.util.StringUtils;

import com.lorvotia.activity.R;

public class YeahListItemView extends AdapterItemView {
    HttpImageView logoView;
    TextView nameView;
    TextView locateView;
    TextView commentView;
    TextView loveView;
    TextView descView;
    /**
     * Half of the w_cut8 dimension, computed once per instance when fields initialize, which
     * happens after the superclass constructor returns.
     */
    float cellWidth = ScreenUtil.getDimen(context, R.dimen.w_cut8) / 2;
    float height;
    
    public YeahListItemView(Context context) {
        super(context);
    }
    
    @Override
    public void bindData(Object data) {
        super.bindData(data);
        YeahListBean bean = (YeahListBean) data;
        if (bean.getAttach() != null) {
            // Sizes the picture from dimensions parsed from the attachment value; when either is
            // zero the existing layout params are kept.
            int[] size = ImageSizeParser
                    .parseSize(bean.getAttach().get(0).getAttachment());
            if (size[0] != 0 && size[1] != 0) {
                float width = cellWidth;
                // Height follows the aspect ratio and is capped at five widths: in a 300 px cell a
                // 600 by 1800 image gets 900, while a 100 by 2000 image would get 6000 and is cut
                // to 1500.
                height = (float) (width / (size[0]) * size[1]);
                if (height > width * 5) {
                    height = width * 5;
                }
                ViewGroup.LayoutParams lp = logoView.getLayoutParams();
                lp.width = (int) width;
                lp.height = (int) (height);
                logoView.setLayoutParams(lp);
            }
            logoView.setImageUrl(bean.getAttach().get(0)
                            .getAttachment(),
                    RequestManager.getInstance(context).getImageLoader());
        }
        nameView.setText(bean.getUsername());
        String locate = bean.getTown() + bean.getRoad();
        locateView.setVisibility(locate.isEmpty() ? GONE : VISIBLE);
        locateView.setText(locate);
        commentView.setText(bean.getReply());
        loveView.setText(bean.getPraise());
        if (StringUtils.isBlankOrNull(bean.getMessage())) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(bean.getMessage());
        }
        int maxLength = 0;
        if (bean.getReply() != null) {
            maxLength = bean.getReply().length();
        }
        int lovelen = 0;
        if (bean.getPraise() != null) {
            lovelen = bean.getPraise().length();
        }
        if (maxLength < lovelen) {
            maxLength = lovelen;
        }
        // The longer of the reply and praise strings sets one size for both labels, in sp: up to
        // three characters use 13, otherwise 45 divided by the length with a floor of 5; five
        // characters give 9, ten give 4, raised to 5.
        int size = maxLength <= 3 ? 13 : 45 / maxLength;
        if (size < 5) {
            size = 5;
        }
        loveView.setTextSize(size);
        commentView.setTextSize(size);
    }
    
}

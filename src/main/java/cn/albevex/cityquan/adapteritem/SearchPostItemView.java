/*
 * Shows a search-result post with a title, an author, a reply count, an absolute time from
 * TimeUtils.formatTime and a cover image taken from the post's picture URL.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.widget.TextView;

import cn.albevex.cityquan.bean.PostListBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.interfaces.AdapterItemView;
import cn.albevex.cityquan.util.TimeUtils;

import app.request.RequestManager;

public class SearchPostItemView extends AdapterItemView {

    HttpImageView coverImage;
    TextView userText;
    TextView titleText;
    TextView replyText;
    TextView timeText;

    public SearchPostItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object data) {
        // The base bindData runs first, and the bean must be a PostListBean, the same type
        // MinePostItemView uses.
        super.bindData(data);
        PostListBean bean = (PostListBean) data;
        titleText.setText(bean.getSubject());
        userText.setText(bean.getAuthor());
        replyText.setText(bean.getReplies());
        timeText.setText(TimeUtils.formatTime(bean.getDateline()));
        coverImage.setImageUrl(bean.getPic(), RequestManager.getInstance(context).getImageLoader());
    }
}

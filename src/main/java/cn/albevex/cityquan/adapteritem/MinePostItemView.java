/*
 * Shows one of the user's own post-list entries in one of two forms, chosen by whether the bean
 * carries user info. With user info the row is a reply: the message goes in the first line, the
 * subject in the second, and the poster's name and avatar are shown. Without it the row is a plain
 * post showing the subject and the reply count. Both branches set the visibility of the same four
 * views, since a recycled row may have shown the other form.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.albevex.cityquan.bean.PostListBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.interfaces.AdapterItemView;
import cn.albevex.cityquan.tasks.MessageContentBuilder;
import cn.albevex.cityquan.util.TimeUtils;

import app.request.RequestManager;

public class MinePostItemView extends AdapterItemView{

    TextView firstText;
    TextView commentText;
    TextView secondText;
    TextView nameText;
    HttpImageView avatarImage;
    TextView timeText;

    public MinePostItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object data) {
        // Throws ClassCastException if the adapter passes anything other than a PostListBean.
        PostListBean bean = (PostListBean) data;
        if(bean.getUserInfo() != null){
            //回帖
            secondText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.GONE);
            MessageContentBuilder.setHtmlText(context, firstText, bean.getMessage());
            commentText.setText(bean.getReplies());
            timeText.setText(TimeUtils.formatRelativeTime(bean.getDateline()));
            MessageContentBuilder.setHtmlText(context, secondText, ""+ bean.getSubject());
            nameText.setText(bean.getUserInfo().getUsername());
            avatarImage.setImageUrl(bean.getUserInfo().getPic(), RequestManager.getInstance(context).getImageLoader());
        }else{
            // post
            secondText.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);
            commentText.setVisibility(View.VISIBLE);
            MessageContentBuilder.setHtmlText(context, firstText, bean.getSubject());
            commentText.setText(bean.getReplies());
            timeText.setText(TimeUtils.formatRelativeTime(bean.getDateline()));
        }
    }
}

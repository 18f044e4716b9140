/*
 * Shows one comment-style message row: the message rendered as HTML with images from
 * HtmlImageGetter, author, relative time, avatar, an optional attachment image, and a tip that is
 * on when status is "0".
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import app.request.RequestManager;

import cn.albevex.cityquan.bean.MessageYeahBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.interfaces.AdapterItemView;
import cn.albevex.cityquan.util.HtmlImageGetter;
import cn.albevex.cityquan.util.TimeUtils;
import cn.albevex.cityquan.view.TipHttpImageView;

public class MineMessageYeahItemView extends AdapterItemView {

	TipHttpImageView avatarView;
	TextView nameText, timeText, contentText;
	HttpImageView attachView;

	public MineMessageYeahItemView(Context context) {
		super(context);
	}


	@Override
	public void bindData(Object data) {
		MessageYeahBean bean = (MessageYeahBean) data;
		// The message is handed to Html.fromHtml as is, without the entity unescaping that
		// MineMessageItemView applies.
		Spanned spanned = Html.fromHtml(bean.getMessage(),
				new HtmlImageGetter(contentText, context), null);
		contentText.setText(spanned);
		nameText.setText(bean.getAuthor());
		timeText.setText(TimeUtils.formatRelativeTime(bean.getCreate_time()));
		avatarView.setImageUrl(bean.getAuthor_avatar(), RequestManager.getInstance(context).getImageLoader());
		
		// The attachment shows only when both the attach object and its URL are present. Otherwise
		// the view is hidden, so a reused row does not keep an old image.
		if (bean.getAttach() != null && bean.getAttach().getAttachment() != null) {
			attachView.setVisibility(View.VISIBLE);
			attachView.setImageUrl(bean.getAttach().getAttachment(), RequestManager.getInstance(context).getImageLoader());
		} else {
			attachView.setVisibility(View.GONE);
		}
		// 消息提醒。
		avatarView.setTipOn("0".equals(bean.getStatus()));
	}

}

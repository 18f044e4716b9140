/*
 * Shows one private-message row: partner name, relative time, an avatar with an unread tip, and
 * the last message rendered as HTML, with images loaded by HtmlImageGetter.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import app.request.RequestManager;

import cn.albevex.cityquan.bean.MessageBean;
import cn.albevex.cityquan.interfaces.AdapterItemView;
import cn.albevex.cityquan.util.HtmlImageGetter;
import cn.albevex.cityquan.util.TimeUtils;
import cn.albevex.cityquan.view.TipHttpImageView;

public class MineMessageItemView extends AdapterItemView {

	TipHttpImageView avatarView;
	TextView nameText, timeText, contentText;

	public MineMessageItemView(Context context) {
		super(context);
	}

	
	private void setHtmlContent(MessageBean bean, TextView textView) {
		String content = bean.getMessage();
		if (content != null) {
			// Escaped angle brackets are turned back into tags so that Html.fromHtml renders them;
			// for example, "&lt;b&gt;hi&lt;/b&gt;" becomes a bold "hi".
			content = content.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
		}
		// A message marked as having an image shows only a single img tag, whose source
		// HtmlImageGetter resolves. The text, null included, is dropped.
		if (bean.getHasimg() != null && "1".equals(bean.getHasimg())) {
			content = "<img src=\"2131624125\" />";
		}
		// A null message renders as empty text.
		Spanned spanned = Html.fromHtml(content == null ? "" : content, new HtmlImageGetter(textView, context),
				null);
		textView.setText(spanned);
	}

	@Override
	public void bindData(Object data) {
		MessageBean bean = (MessageBean) data;
		setHtmlContent(bean, contentText);
		nameText.setText(bean.getTousername());
		timeText.setText(TimeUtils.formatRelativeTime(bean.getDateline()));
		avatarView.setImageUrl(bean.getToicon(), RequestManager.getInstance(context).getImageLoader());
		// The tip is shown when newnum is positive or newpm is "1".
		avatarView.setTipOn(bean.newnum > 0 || "1".equals(bean.getNewpm()));
	}

}

/*
 * Binds comment entries to YeahCommentView rows and hands each row the current ReplyListener, the
 * adapter's one piece of shared state.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.cityquan.adapteritem.YeahCommentView;
import cn.albevex.cityquan.adapteritem.YeahCommentView_;
import cn.albevex.cityquan.bean.CommentBean;

import java.util.ArrayList;

public class YeahCommentAdapter<YeahCommentBean> extends BaseListAdapter {

	private ReplyListener replyListener;

	public YeahCommentAdapter(Context context, ArrayList datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		YeahCommentView itemView = null;

		if (convertView == null) {
			itemView = YeahCommentView_.build(context);
		} else {
			itemView = (YeahCommentView) convertView;
		}

		itemView.bindData(getItem(position));
		// Set on every bind, so a recycled row always carries the latest listener;
		// setReplyListener reaches existing rows only when they are next bound.
		itemView.setReplyListener(replyListener);

		return itemView;
	}

	public void setReplyListener(ReplyListener listener) {
		this.replyListener = listener;
	}

	/**
	 * Handed to every comment row through setReplyListener.
	 */
	public static interface ReplyListener {

		void onReply(CommentBean bean, int position);

		void onReplyLongClick(CommentBean bean, View view);

	}
}

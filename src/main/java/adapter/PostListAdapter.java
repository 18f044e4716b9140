/*
 * For each position, reuses or builds a SearchPostItemView and binds the PostListBean there to it.
 * Items and context come from BaseListAdapter.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.BaseListAdapter;

import cn.albevex.cityquan.adapteritem.SearchPostItemView;
import cn.albevex.cityquan.adapteritem.SearchPostItemView_;
import cn.albevex.cityquan.bean.PostListBean;

import java.util.ArrayList;

/**
 * Rows of a thread list found by a search: cover, title, author, replies and time.
 */
public class PostListAdapter extends BaseListAdapter<PostListBean> {

	public PostListAdapter(Context context, ArrayList<PostListBean> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchPostItemView itemView;
		if (convertView == null) {
			itemView = SearchPostItemView_.build(context);
		} else {
			// This adapter builds only SearchPostItemView rows, so a recycled row can be cast
			// back.
			itemView = (SearchPostItemView) convertView;
		}
		itemView.bindData(getItem(position));
		return itemView;
	}
}

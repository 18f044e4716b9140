/*
 * Builds or reuses a CircleListItemView per row and binds the item at that position to it. The
 * follow listener is the activity itself, cast once in the constructor.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.cityquan.adapteritem.CircleListItemView;
import cn.albevex.cityquan.adapteritem.CircleListItemView_;

import java.util.ArrayList;

/**
 * Rows of the circle directory, one CircleListItemView each. The activity must implement
 * CircleListItemView.CircleItemClickListener: it gets the follow button taps.
 */
public class CircleListAdapter<T> extends BaseListAdapter<T> {

	private final CircleListItemView.CircleItemClickListener followListener;

	public CircleListAdapter(Activity activity, ArrayList<T> list) {
		super(activity, list);
		// An activity that does not implement CircleItemClickListener fails here with a
		// ClassCastException.
		this.followListener = (CircleListItemView.CircleItemClickListener) activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleListItemView itemView;
		if (convertView == null) {
			itemView = CircleListItemView_.create(context);
			// Set only when a row is built. Recycled rows come from this adapter and already hold
			// the same listener.
			itemView.setFoucsClickListener(followListener);
		} else {
			itemView = (CircleListItemView) convertView;
		}
		itemView.bindData(getItem(position));
		return itemView;
	}
}

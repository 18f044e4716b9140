package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.cityquan.adapteritem.MineSearchFanItemView;
import cn.albevex.cityquan.adapteritem.MineSearchFanItemView_;

import java.util.ArrayList;

/**
 * Rows of a user list (user search, likers of a thread): avatar, name, city and the follow icon.
 */
public class FanListAdapter<T> extends BaseListAdapter<T> {

	public FanListAdapter(Context context, ArrayList<T> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MineSearchFanItemView itemView;
		if (convertView == null) {
			itemView = MineSearchFanItemView_.build(context);
		} else {
			itemView = (MineSearchFanItemView) convertView;
		}
		itemView.bindData(getItem(position));
		return itemView;
	}
}

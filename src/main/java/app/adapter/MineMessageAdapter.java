/*
 * Binds message entries to MineMessageItemView rows, building a row only when the list passes no
 * recycled view.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.cityquan.adapteritem.MineMessageItemView;
import cn.albevex.cityquan.adapteritem.MineMessageItemView_;

import java.util.ArrayList;

public class MineMessageAdapter<MessageBean> extends BaseListAdapter<MessageBean> {

	public MineMessageAdapter(Context context, ArrayList<MessageBean> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MineMessageItemView itemView = null;

		if (convertView == null) {
			itemView = MineMessageItemView_.build(context);
		} else {
			itemView = (MineMessageItemView) convertView;
		}

		// The entry comes from the base adapter's getItem; rebinding each time keeps reused rows
		// from showing a previous message.
		itemView.bindData(getItem(position));

		return itemView;
	}
}

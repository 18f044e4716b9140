/*
 * List adapter that shows each entry of the base list through a MineRemindItemView, reusing a
 * recycled row when the list offers one.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.cityquan.adapteritem.MineRemindItemView;
import cn.albevex.cityquan.adapteritem.MineRemindItemView_;

import java.util.ArrayList;

/**
 * Binds each reminder entry to a MineRemindItemView.
 */
public class RemindAdapter<RemindBean> extends BaseListAdapter<RemindBean> {

	public RemindAdapter(Context context, ArrayList<RemindBean> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MineRemindItemView itemView = null;

		if (convertView == null) {
			itemView = MineRemindItemView_.build(context);
		} else {
			// This cast holds because every row this adapter returns is a MineRemindItemView.
			itemView = (MineRemindItemView) convertView;
		}

		itemView.bindData(getItem(position));

		return itemView;
	}
}

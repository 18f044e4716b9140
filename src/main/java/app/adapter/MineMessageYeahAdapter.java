/*
 * Shows entries as MineMessageYeahItemView rows, creating one only when no recycled view arrives
 * and otherwise reusing it.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.cityquan.adapteritem.MineMessageYeahItemView;
import cn.albevex.cityquan.adapteritem.MineMessageYeahItemView_;

import java.util.ArrayList;

public class MineMessageYeahAdapter<MessageYeahBean> extends BaseListAdapter {

	public MineMessageYeahAdapter(Context context, ArrayList datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MineMessageYeahItemView itemView = null;

		if (convertView == null) {
			itemView = MineMessageYeahItemView_.build(context);
		} else {
			itemView = (MineMessageYeahItemView) convertView;
		}

		// A recycled row keeps its last entry until this bind replaces it, so the call runs on
		// every getView.
		itemView.bindData(getItem(position));

		return itemView;
	}
}

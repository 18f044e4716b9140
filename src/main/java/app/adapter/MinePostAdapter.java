/*
 * Binds post entries to MinePostItemView rows, building a row only when the list has none to
 * recycle.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.cityquan.adapteritem.MinePostItemView;
import cn.albevex.cityquan.adapteritem.MinePostItemView_;

import java.util.ArrayList;

public class MinePostAdapter<PostListBean> extends BaseListAdapter {


	public MinePostAdapter(Context context, ArrayList datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MinePostItemView itemView = null;

		if (convertView == null) {
			itemView = MinePostItemView_.build(context);
		} else {
			itemView = (MinePostItemView) convertView;
		}

		// Every call rebinds, so a reused row drops whatever entry it showed before.
		itemView.bindData(getItem(position));

		return itemView;
	}



}

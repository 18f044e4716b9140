/*
 * Binds each entry to a MineFanItemView, reusing the recycled row view when one is passed in and
 * building a new one otherwise.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.cityquan.adapteritem.MineFanItemView;
import cn.albevex.cityquan.adapteritem.MineFanItemView_;

import java.util.ArrayList;

public class MineFanAdapter<MineFanBean> extends BaseListAdapter {

	public MineFanAdapter(Context context, ArrayList datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MineFanItemView itemView = null;

		if (convertView == null) {
			itemView = MineFanItemView_.build(context);
		} else {
			// The cast holds because this getView returns only MineFanItemView instances.
			itemView = (MineFanItemView) convertView;
		}

		itemView.bindData(getItem(position));

		return itemView;
	}
}

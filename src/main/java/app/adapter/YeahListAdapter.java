/*
 * Binds each entry to a YeahListItemView, creating one through its create factory when no recycled
 * view is passed and reusing the recycled one otherwise.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.cityquan.adapteritem.YeahListItemView;
import cn.albevex.cityquan.adapteritem.YeahListItemView_;

import java.util.ArrayList;

public class YeahListAdapter<YeahListBean> extends BaseListAdapter {
	
	public YeahListAdapter(Context context, ArrayList datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		YeahListItemView itemView = null;

		if (convertView == null) {
			itemView = YeahListItemView_.create(context);
		} else {
			itemView = (YeahListItemView) convertView;
		}

		// Rebinding is needed on reuse because the recycled view still holds the last entry.
		itemView.bindData(getItem(position));

		return itemView;
	}
}

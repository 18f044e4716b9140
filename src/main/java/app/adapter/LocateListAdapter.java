/*
 * Binds each list entry to a LocateListItemView, reusing the recycled row view when the list
 * passes one in and creating a new one otherwise.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.cityquan.adapteritem.LocateListItemView;
import cn.albevex.cityquan.adapteritem.LocateListItemView_;

import java.util.ArrayList;

public class LocateListAdapter extends BaseListAdapter {

	public LocateListAdapter(Context context, ArrayList datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LocateListItemView itemView = null;

		if (convertView == null) {
			itemView = LocateListItemView_.create(context);
		} else {
			itemView = (LocateListItemView) convertView;
		}

		// Rebinding on every call matters because a recycled view still shows its previous entry.
		itemView.bindData(getItem(position));

		return itemView;
	}
}

package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.cityquan.bean.LocationBean;

import com.lorvotia.activity.R;

import java.util.ArrayList;

/**
 * Rows of the address picker: an address's name and its distance, one row per LocationBean of the
 * caller's list (the list itself, so changes to it show after notifyDataSetChanged).
 */
public class AddressAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<LocationBean> addresses;

	public AddressAdapter(Context context, ArrayList<LocationBean> addresses) {
		this.context = context;
		this.addresses = addresses;
	}

	@Override
	public int getCount() {
		return addresses == null ? 0 : addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sale_detail_address, parent, false);
		}
		LocationBean address = addresses.get(position);
		((TextView) convertView.findViewById(R.id.tv_address)).setText(address.getName());
		((TextView) convertView.findViewById(R.id.tv_map)).setText(address.getDistance());
		return convertView;
	}
}

/*
 * List adapter that shows each keyword string in its own row from item_search_history, reusing
 * recycled rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvotia.activity.R;

import java.util.ArrayList;

/**
 * Rows of the saved search keywords, newest first.
 */
public class SearchHistoryAdapter extends BaseListAdapter<String> {

	public SearchHistoryAdapter(Context context, ArrayList<String> keys) {
		super(context, keys);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated against the parent for its layout params but not attached,
			// because the list attaches the returned row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_keyword)).setText((String) getItem(position));
		return convertView;
	}
}

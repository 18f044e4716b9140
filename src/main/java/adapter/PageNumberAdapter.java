/*
 * Lists page numbers as text rows. Each bind colours the row and sets its background from whether
 * its position equals selectedIndex, and setSelectedIndex redraws the list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvotia.activity.R;

import java.util.List;

/**
 * Page numbers of the thread page picker; the selected page is highlighted (-1: none).
 */
public class PageNumberAdapter extends BaseAdapter {

	private final Context context;
	private final List<Integer> pages;
	/**
	 * No position equals -1, so until a page is set no row is highlighted.
	 */
	private int selectedIndex = -1;

	public PageNumberAdapter(Context context, List<Integer> pages) {
		this.context = context;
		this.pages = pages;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// Redraws the rows at once, so the old highlight clears and the new one shows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_page_number, parent, false);
		}
		// The number is formatted with the page_index string. Page 3, for example, fills that
		// pattern's argument with 3.
		view.setText(context.getString(R.string.page_index, pages.get(position)));
		boolean selected = position == selectedIndex;
		// A reused row is coloured on every bind, so a highlight never stays on the wrong page.
		view.setTextColor(context.getResources().getColor(selected ? R.color.common_assist : R.color.white));
		// Resource 0 clears the background of a reused row that was highlighted before.
		view.setBackgroundResource(selected ? R.mipmap.detail_bg2 : 0);
		return view;
	}
}

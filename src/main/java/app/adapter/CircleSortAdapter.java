/*
 * Lists sort tabs by name and marks one as selected. setSelectedIndex stores the index and calls
 * notifyDataSetChanged, which makes the list bind its visible rows again so the mark moves. Each
 * row keeps its views in a SortViewHolder stored as the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.cityquan.bean.CircleTabBean;

import com.lorvotia.activity.R;

import java.util.List;

public class CircleSortAdapter extends BaseAdapter {

	private Context context;
	private List<CircleTabBean> sorts;
	/**
	 * Defaults to 0, so the first tab is marked until setSelectedIndex is called; an index outside
	 * the list marks no row.
	 */
	private int selectedIndex;
	
	public CircleSortAdapter(Context context, List<CircleTabBean> sorts) {
		super();
		this.context = context;
		this.sorts = sorts;
	}
	
	/**
	 * @param selectedIndex the selectedIndex to set
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return sorts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_sort_list, parent, false);
			holder = new SortViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (SortViewHolder) convertView.getTag();
		}
		
		holder.nameText.setText(sorts.get(position).getName());
	
		// Both branches set the icon and the colour, so a recycled row drops an old mark.
		// INVISIBLE keeps the icon's space, so names stay aligned across rows.
		if(selectedIndex == position){
			holder.selectedIcon.setVisibility(View.VISIBLE);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.common));
		}else{
			holder.selectedIcon.setVisibility(View.INVISIBLE);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.grey2));
		}
		
		return convertView;
	}
	
	class SortViewHolder {
		
		TextView nameText;
		ImageView selectedIcon;
		
		public SortViewHolder(View convertView) {
			nameText = (TextView) convertView.findViewById(R.id.sort_name);
			selectedIcon = (ImageView) convertView.findViewById(R.id.sort_selected);
		}
		
	}

}

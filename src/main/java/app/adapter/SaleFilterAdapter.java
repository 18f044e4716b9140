/*
 * Lists sale categories as filter rows, where a selected category shows a check icon and the
 * common text color and the others hide the icon and use grey. The list passed in is used
 * directly, so changes to selection show after a data-set-changed notification.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.cityquan.bean.SaleCategoryBean;

import com.lorvotia.activity.R;

import java.util.List;

public class SaleFilterAdapter extends BaseAdapter {

	private List<SaleCategoryBean> filters;
	
	private final Context context;

	
	public SaleFilterAdapter(Context context,List<SaleCategoryBean> filters) {
		this.context=context;
		this.filters=filters;
	}

	@Override
	public int getCount() {
		// The filter list has to be non-null; there is no empty fallback.
		return filters.size();
	}

	@Override
	public Object getItem(int position) {
		return filters.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterViewHolder vh=null;
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.item_sale_filter, null);
			
			vh=new FilterViewHolder();
			vh.icon=(ImageView) convertView.findViewById(R.id.iv_selFilter);
			vh.nameView=(TextView) convertView.findViewById(R.id.tv_filterName);
			convertView.setTag(vh);
		}else{
			vh=(FilterViewHolder) convertView.getTag();
		}
		
		SaleCategoryBean item = filters.get(position);
		int visiabled;
		int color;
		// Both the icon visibility and the text color are set on every bind, so a recycled row
		// never keeps the previous category's selected look.
		if(item.isSelected()){
			visiabled=View.VISIBLE;
			color=context.getResources().getColor(R.color.common);
		}else{
			visiabled=View.GONE;
			color=context.getResources().getColor(R.color.grey7);
		}
		
		vh.icon.setVisibility(visiabled);
		vh.nameView.setTextColor(color);
		vh.nameView.setText(item.getName());
		return convertView;
	}
	
	static class FilterViewHolder{
		 public ImageView icon;
         public TextView nameView;
	}

}

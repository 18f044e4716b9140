/*
 * Fills a list of sale entries from SaleBean objects, using the view-holder pattern so each
 * inflated row looks up its child views once. getView binds the title, cover, price, category, end
 * time, reply count and rating. The address bar appears only when an address is present, and a
 * status of "0" greys the price and shows the overdue icon.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.request.RequestManager;
import cn.albevex.cityquan.bean.SaleBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.view.BaseTextView;

import com.lorvotia.activity.R;

import java.util.ArrayList;

/**
 * The type parameter is not checked: getView casts each element to SaleBean.
 */
public class SaleAdapter<T> extends BaseAdapter {

	private ArrayList<T> items;
	
	public Context context;
	
	private final RequestManager imageManager;
	
	public SaleAdapter(Context context,ArrayList<T> items){
		this.items=items;
		this.context=context;
		imageManager=RequestManager.getInstance(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no list has been set.
		return items == null ? null:items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids follow position rather than data.
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SaleViewHolder viewHolder = null;
		// A fresh view gets a new holder stored in its tag, while a recycled view gives back the
		// holder it already carries.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewHolder = new SaleViewHolder();
			convertView = inflater.inflate(R.layout.item_sale_common, null);
			viewHolder.cover = (HttpImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.title = (BaseTextView) convertView.findViewById(R.id.tv_title);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
			viewHolder.type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.validDate = (TextView) convertView.findViewById(R.id.tv_valid_date);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
			viewHolder.address=(TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.like=(TextView) convertView.findViewById(R.id.tv_like);
			viewHolder.distance=(TextView) convertView.findViewById(R.id.tv_distance);
			viewHolder.overdueIcon=(ImageView) convertView.findViewById(R.id.iv_overdue_icon);
			viewHolder.bottomLayout=(RelativeLayout) convertView.findViewById(R.id.rl_bottom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SaleViewHolder) convertView.getTag();
		}
		// A null entry is skipped, and the row keeps whatever content its recycled view last
		// showed.
		final SaleBean item = (SaleBean) items.get(position);
		if(item != null) {
			viewHolder.title.setText(item.getSubject());
			viewHolder.cover.setImageUrl(item.getCover_aid(), imageManager.getImageLoader());
			viewHolder.desc.setText(item.getPrice());
			viewHolder.type.setText(item.getCid());
			viewHolder.validDate.setText(item.getEndtime());
			viewHolder.comment.setText(item.getReplies());
			viewHolder.like.setText(item.getRated());
			// Both branches set visibility, so a recycled row never keeps the previous sale's
			// address bar; distance is shown only together with an address.
			if(StringUtils.isEmptyText(item.getAddress())) {
				viewHolder.bottomLayout.setVisibility(View.GONE);
			} else {
				viewHolder.bottomLayout.setVisibility(View.VISIBLE);
				viewHolder.address.setText(item.getAddress());
				viewHolder.distance.setText(item.getDistance());
			}
			// Status "0" draws the price in grey2 and shows the overdue icon; any other status,
			// null included, uses sale_desc and hides it. Both branches reset the recycled row.
			if("0".equals(item.getStatus())) {
				viewHolder.desc.setTextColor(context.getResources().getColor(R.color.grey2));
				viewHolder.overdueIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.desc.setTextColor(context.getResources().getColor(R.color.sale_desc));
				viewHolder.overdueIcon.setVisibility(View.GONE);				
			}
		}
		return convertView;
	}
	
	 /**
	  * Holds the child views of one row, so getView does not look them up again on each bind.
	  */
	 public final class SaleViewHolder{
         public HttpImageView cover;
         public BaseTextView title;
         public TextView desc;
         public TextView type;
         public TextView validDate;
         public TextView comment;
         public TextView address;
         public TextView like;
         public TextView distance;
         public ImageView overdueIcon;
         public RelativeLayout bottomLayout;
    }
}

package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.request.RequestManager;
import cn.albevex.cityquan.bean.CircleBean;
import cn.albevex.cityquan.http.view.HttpImageView;

import com.lorvotia.activity.R;

import java.util.List;

/**
 * Cells of the hot-circle grid: the circle's icon over its name. The given width is shared by cols
 * cells, so each icon is width / cols wide (for 1000px and 4 columns, 250px). It shows the caller's
 * list itself.
 */
public class CircleGridAdapter extends BaseAdapter {

	private final Context context;
	private final int cellWidth;
	private final List<CircleBean> circles;

	public CircleGridAdapter(Context context, int width, int cols, List<CircleBean> circles) {
		this.context = context;
		this.cellWidth = width / cols;
		this.circles = circles;
	}

	@Override
	public int getCount() {
		return circles.size();
	}

	@Override
	public Object getItem(int position) {
		return circles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_grid, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(cellWidth, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		CircleBean circle = circles.get(position);
		HttpImageView icon = ViewHolder.findView(convertView, R.id.iv_img_cover);
		TextView name = ViewHolder.findView(convertView, R.id.tv_circle_name);
		icon.setImageUrl(circle.getCity_icon(), RequestManager.getInstance(context).getImageLoader());
		name.setText(circle.getCity_name());
		return convertView;
	}
}

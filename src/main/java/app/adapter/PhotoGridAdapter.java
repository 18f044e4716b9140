package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.request.RequestManager;
import cn.albevex.cityquan.http.view.HttpImageView;

import com.lorvotia.activity.R;

import java.util.List;

/**
 * Square picture cells of a three-column grid: the given width is shared by three cells (for 900px,
 * 300px each). It shows the caller's list of picture URLs.
 */
public class PhotoGridAdapter extends BaseAdapter {

	private final Context context;
	private final int cellSize;
	private final List<String> urls;

	public PhotoGridAdapter(Context context, int width, List<String> urls) {
		this.context = context;
		this.cellSize = width / 3;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HttpImageView image = (HttpImageView) convertView;
		if (image == null) {
			image = new HttpImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setDefaultImageResId(R.mipmap.img_default);
		}
		image.setImageUrl(urls.get(position), RequestManager.getInstance(context).getImageLoader());
		return image;
	}
}

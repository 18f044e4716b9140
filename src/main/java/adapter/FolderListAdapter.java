/*
 * Shows one row per folder name: the name, the number of pictures and a Glide cover of the
 * folder's first picture. getItem returns the folder's picture list, not its name.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.cityquan.bean.ImageBean.ImageBeanItem;

import com.bumptech.glide.Glide;
import com.lorvotia.activity.R;

import java.util.List;

/**
 * Gallery folders of the image picker: the first picture, the name and the picture count.
 * names and images are parallel lists.
 */
public class FolderListAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> names;
	private final List<List<ImageBeanItem>> images;

	public FolderListAdapter(Context context, List<String> names, List<List<ImageBeanItem>> images) {
		this.context = context;
		this.names = names;
		this.images = images;
	}

	@Override
	public int getCount() {
		// The count comes from names alone, so images needs an entry at each of these positions. A
		// null entry shows a count of 0.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is inflated only when the list has no row to recycle. Otherwise the old
			// row is filled again.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_folder, parent, false);
		}
		List<ImageBeanItem> list = images.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(names.get(position));
		((TextView) convertView.findViewById(R.id.tv_count)).setText(String.valueOf(list == null ? 0 : list.size()));
		ImageView cover = (ImageView) convertView.findViewById(R.id.iv_cover);
		// A cover is loaded only when the first picture has a uri. For an empty or null list the
		// ImageView is not touched, so a recycled row keeps the picture it last showed.
		if (list != null && !list.isEmpty() && list.get(0).getUri() != null) {
			Glide.with(context).load(Uri.parse(list.get(0).getUri())).centerCrop().into(cover);
		}
		return convertView;
	}
}

/*
 * Grid position 0 is the camera cell, and position p > 0 shows photos[p - 1]. Nothing shows until
 * setLoaded(true). Two view types keep a recycled camera cell from being handed to a picture
 * position. Taps go to the optional OnPhotoClickListener, which gets the picture index and the
 * check box. setSelectedFiles works the other way round and marks pictures from a list of files.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.albevex.cityquan.bean.ImageBean.ImageBeanItem;
import cn.albevex.cityquan.bean.UploadFileBean;

import com.bumptech.glide.Glide;
import com.lorvotia.activity.R;

import java.util.List;

/**
 * The picture grid of the image picker: a camera cell first, then the gallery's pictures, each with
 * a check box. Positions given to the listener index the picture list.
 */
public class PhotoGridAdapter extends BaseAdapter {

	public interface OnPhotoClickListener {
		/** v is the check box of the picture, already toggled */
		void onPhotoClick(View v, int position);

		void onCameraClick();
	}

	private final Context context;
	private final List<ImageBeanItem> photos;
	private OnPhotoClickListener listener;
	/**
	 * While false, getCount returns 0 and the grid shows no cells, not even the camera cell.
	 */
	private boolean loaded;

	public PhotoGridAdapter(Context context, List<ImageBeanItem> photos) {
		this.context = context;
		this.photos = photos;
	}

	public void setOnPhotoClickListener(OnPhotoClickListener listener) {
		this.listener = listener;
	}

	/** The grid stays empty until the gallery query has answered. */
	public void setLoaded(boolean loaded) {
		// Does not call notifyDataSetChanged, so the grid changes only after the next refresh.
		this.loaded = loaded;
	}

	/** Checks exactly the pictures whose path is in files. */
	public void setSelectedFiles(List<UploadFileBean> files) {
		// Every picture is compared with every file, and files must not be null. A picture with a
		// null path is never checked. Example: pictures a, b, c and files [b] leave only b checked
		// and a and c unchecked.
		for (ImageBeanItem item : photos) {
			boolean selected = false;
			for (UploadFileBean file : files) {
				if (item.getPath() != null && item.getPath().equals(file.getFilePath())) {
					selected = true;
					break;
				}
			}
			item.setCheck(selected);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The camera cell adds one: 5 loaded pictures give 6 cells.
		return loaded ? photos.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Position 0, the camera cell, has no item.
		return position == 0 ? null : photos.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the camera layout and type 1 the picture layout, matching the two layouts
		// inflated in getView.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_select_photo_camera, parent, false);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCameraClick();
					}
				}
			});
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_photo, parent, false);
		}
		// The camera cell shifts positions by one: grid position 3 is picture 2, and 2 is what the
		// listener receives.
		final int index = position - 1;
		ImageBeanItem item = photos.get(index);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_photo);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_check);
		// Shows the item's stored flag. A tap toggles only the box, so updating the item is left
		// to the listener.
		check.setChecked(item.isCheck());
		if (item.getUri() != null) {
			Glide.with(context).load(Uri.parse(item.getUri())).centerCrop().into(image);
		}
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPhotoClick(check, index);
				}
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the picture clicks the check box, which toggles it and sends the same
				// onPhotoClick.
				check.performClick();
			}
		});
		return convertView;
	}
}

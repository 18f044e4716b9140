package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.request.RequestManager;
import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.view.ProcessImageView;
import cn.albevex.cityquan.view.draggridview.DragGridAdapter;

import com.bumptech.glide.Glide;
import com.lorvotia.activity.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Square picture cells of a three-column grid: the given width is shared by three cells (for 900px,
 * 300px each). It shows the caller's list of picture URLs.
 * <p>
 * Or, built over a list of UploadFileBean, the pictures of a post being written, as cells of the
 * given size: each local picture with its upload progress (ProcessImageView add_pic_iv), then, when
 * addable and fewer than 9 are in, an "add" cell. A cell's tag is Boolean.TRUE for the add cell and
 * FALSE for a picture. When draggable, pictures (not the add cell) can be reordered by a long press
 * and a drag (DraggableGridView); the list itself is reordered.
 */
public class PhotoGridAdapter extends BaseAdapter implements DragGridAdapter {

	/** The most pictures a post takes (the add cell hides at this count). */
	private static final int MAX_PHOTOS = 9;

	private final Context context;
	private final int cellSize;
	private final List<String> urls;

	private final List<UploadFileBean> files;
	private final boolean addable;
	private final boolean draggable;
	private int hoverPosition = -1;

	public PhotoGridAdapter(Context context, int width, List<String> urls) {
		this.context = context;
		this.cellSize = width / 3;
		this.urls = urls;
		this.files = null;
		this.addable = false;
		this.draggable = false;
	}

	public PhotoGridAdapter(Context context, List<UploadFileBean> files, int cellSize, boolean addable) {
		this(context, files, cellSize, addable, false);
	}

	public PhotoGridAdapter(Context context, List<UploadFileBean> files, int cellSize, boolean addable,
			boolean draggable) {
		this.context = context;
		this.cellSize = cellSize;
		this.urls = null;
		this.files = files;
		this.addable = addable;
		this.draggable = draggable;
	}

	private boolean isAddCell(int position) {
		return files != null && position >= files.size();
	}

	@Override
	public int getCount() {
		if (files == null) {
			return urls.size();
		}
		return files.size() + (addable && files.size() < MAX_PHOTOS ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		if (files == null) {
			return urls.get(position);
		}
		return isAddCell(position) ? null : files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (files != null) {
			return getFileView(position, convertView, parent);
		}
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

	private View getFileView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_grid_upload, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
		}
		ProcessImageView image = (ProcessImageView) convertView.findViewById(R.id.add_pic_iv);
		if (isAddCell(position)) {
			convertView.setTag(Boolean.TRUE);
			Glide.with(context).clear(image);
			image.setImageResource(R.mipmap.ic_add_photo);
			image.setProgress(100);
			convertView.setVisibility(View.VISIBLE);
			return convertView;
		}
		convertView.setTag(Boolean.FALSE);
		UploadFileBean file = files.get(position);
		if (file.getFilePath() != null) {
			Glide.with(context).load(new File(file.getFilePath())).centerCrop().into(image);
		} else {
			Glide.with(context).clear(image);
			image.setImageDrawable(null);
		}
		// Finished (3) shows the plain picture; otherwise the part not yet sent is veiled.
		image.setProgress(file.getStatus() == 3 ? 100 : file.getUploadProgress());
		// The cell being dragged is drawn by the grid's floating copy.
		convertView.setVisibility(position == hoverPosition ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	@Override
	public boolean canDragItem(int position) {
		return draggable && files != null && !isAddCell(position);
	}

	@Override
	public void swapItems(int position1, int position2) {
		if (files == null || isAddCell(position1) || isAddCell(position2)) {
			return;
		}
		Collections.swap(files, position1, position2);
		notifyDataSetChanged();
	}

	@Override
	public void setHoverPosition(int position) {
		hoverPosition = position;
		notifyDataSetChanged();
	}
}

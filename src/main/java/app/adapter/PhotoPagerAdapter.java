/*
 * Shows each picture of a list as one ViewPager page, loaded from its file path with Glide, and
 * lets the caller drop a picture by position. Pages are plain ImageViews that also serve as their
 * own page keys, and every data change rebuilds all pages.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.albevex.cityquan.bean.UploadFileBean;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Full-screen pages of local pictures; a tap on a picture goes to the given listener.
 */
public class PhotoPagerAdapter extends PagerAdapter {

	private final Context context;
	/**
	 * This is the caller's own list, so removeItem changes it and the caller sees the removal too.
	 */
	private final List<UploadFileBean> photos;
	private final View.OnClickListener clickListener;

	public PhotoPagerAdapter(Context context, List<UploadFileBean> photos, View.OnClickListener clickListener) {
		this.context = context;
		this.photos = photos;
		this.clickListener = clickListener;
	}

	/** Removes the picture from the caller's list and rebuilds the pages. */
	public void removeItem(int position) {
		// An out-of-range position is ignored and nothing is thrown.
		if (position >= 0 && position < photos.size()) {
			photos.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page stale so that notifyDataSetChanged re-creates them all; otherwise a
		// removal would leave the old pictures on the pages.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(clickListener);
		String path = photos.get(position).getFilePath();
		// With no path the page stays blank but still passes taps to the listener.
		if (path != null) {
			Glide.with(context).load(new File(path)).into(image);
		}
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

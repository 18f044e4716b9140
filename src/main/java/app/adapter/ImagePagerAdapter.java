/*
 * Pages through a list of image URLs in a ViewPager. instantiateItem builds one zoomable PhotoView
 * page per URL and adds it to the container, and destroyItem removes it. GIF URLs load through
 * Glide at screen-width size, while other URLs go through the app's ImageLoader, whose callbacks
 * drive a circular progress bar on the page. The tap and long-press listeners given to the
 * constructor are attached to every page.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.albevex.cityquan.util.ImageLoader;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.view.CircleProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorvotia.activity.R;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * ViewPager适配器
 */
public class ImagePagerAdapter extends PagerAdapter {
	
	private LayoutInflater inflater;
	private List<String> imageUrls;
	private Context context;
	/**
	 * Screen width in pixels, used as both the width and the height of the Glide override size.
	 */
	private int targetSize;
	
	private PhotoViewAttacher.OnViewTapListener tapListener;
	private View.OnLongClickListener longClickListener;
	
	public ImagePagerAdapter(Context context, List<String> imageUrls,PhotoViewAttacher.OnViewTapListener listener,View.OnLongClickListener longClickListener) {
		super();
		this.context = context;
		this.imageUrls = imageUrls;
		this.tapListener = listener;
		this.longClickListener = longClickListener;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.targetSize = ScreenUtil.getScreenWidth(this.context);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public int getCount() {
		return imageUrls.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so a view matches only its own
		// key object.
		return view.equals(object);
	}
	
	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		View itemView = inflater.inflate(R.layout.image_view_item, container, false);
		final String imageUri = imageUrls.get(position);
		final PhotoView imgView = (PhotoView) itemView.findViewById(R.id.iv_photo);
		final CircleProgressBar cp = (CircleProgressBar) itemView.findViewById(R.id.circleProgressbar);
		cp.setProgressStrokeWidth(6);
		
		imgView.setOnViewTapListener(tapListener);
		imgView.setOnLongClickListener(longClickListener);
		
		if (StringUtils.isGifUrl(imageUri)) {
			Glide.with(context).load(imageUri).listener(new RequestListener<Drawable>() {
				@Override
				public boolean onResourceReady(Drawable resource,Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					cp.setVisibility(View.GONE);
					// Returning false lets Glide go on to set the image, or the error drawable on
					// failure. Both callbacks only hide the progress bar.
					return false;
				}
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					cp.setVisibility(View.GONE);
					return false;
				}
				}).error(R.drawable.pic_error).override(targetSize, targetSize).into(imgView);
		} else {
			ImageLoader.getInstance(context).displayWithCallback(imgView, imageUri, 0,new ImageLoader.LoadCallback() {
				@Override
				public void onProgress(int current, long total) {
					// Percentage loaded: 250 of 1000 gives 25.
					long now = current * 100 / total;
					cp.setProgress((int)now);
				}
				@Override
				public void onLoadSuccess(Bitmap bmp, boolean cacheHit) {
					cp.setVisibility(View.GONE);
				}
				@Override
				public void onLoadStart(long total) {
					cp.setVisibility(View.VISIBLE);
					cp.setProgress(0);
				}
				@Override
				public void onErrorResponse() {
					cp.setVisibility(View.GONE);
					// On error the progress bar hides and the error drawable is shown as the
					// background. Success and cache hit also hide the bar, so each end path
					// removes it.
					imgView.setBackgroundResource(R.drawable.pic_error);
				}
				@Override
				public void onCacheHit(long total) {
					cp.setVisibility(View.GONE);
				}
			});
		}
		itemView.setTag(position);
		// The page is added here and removed in destroyItem, so each page built is paired with one
		// removal.
		container.addView(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return itemView;
	}
	
}

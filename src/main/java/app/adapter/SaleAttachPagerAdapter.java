/*
 * Shows a sale's attached pictures in an auto-scrolling pager and opens the full-screen photo
 * viewer when one is tapped. When the first picture loads, its size is recorded and sent to an
 * optional ImageSizeListener, so the caller can size the pager. Tapping any page passes the small
 * and big URLs of every attachment, plus the tapped index, to PhotoViewActivity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.request.RequestManager;
import cn.albevex.cityquan.activity.PhotoViewActivity;
import cn.albevex.cityquan.bean.SaleAttachBean;
import cn.albevex.cityquan.bean.extra.ViewPhotoExtra;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.view.autoscrollviewpager.AutoScrollPagerAdapter;

import com.lorvotia.activity.R;

import java.util.ArrayList;

public class SaleAttachPagerAdapter extends AutoScrollPagerAdapter<SaleAttachBean>{
	
	private Context context;
	/**
	 * The first picture's size stays 0 until its load succeeds; while both are 0, each bind of
	 * position 0 adds a load listener.
	 */
	private int width=0;
	private int height=0;
	private int imageSize=0;
	
	public SaleAttachPagerAdapter(Context context){
		this.context=context;
		// The screen width is passed to every image load as the requested size.
		imageSize= ScreenUtil.getScreenWidth(context);
	}
	
	@Override
	public View createView(ViewGroup parent, int viewType) {
		HttpImageView imageView = new HttpImageView(parent.getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setDefaultImageResId(R.drawable.pic_error);
		return imageView;
	}

	public void setSizeListener(ImageSizeListener sizeListener){
		this.sizeListener=sizeListener;
	}
	private ImageSizeListener sizeListener;
	
	@Override
	public void bindView(View view, final int position) {
		final SaleAttachBean bean=getItem(position);
		final HttpImageView imageView = (HttpImageView) view;
		if(imageView != null) {
			// Only the first page reports its size, once: after a successful load width and height
			// are no longer 0, so later binds skip the listener.
			if (position == 0 &&width ==0 && height== 0) {

				imageView.setImageLoadListener(new HttpImageView.ImageLoadListener() {
					@Override
					public void onLoadSuccess(long l) {

						// The drawable's own size is used, not the view's; it is recorded even
						// when no sizeListener is set.
						width=imageView.getDrawable().getIntrinsicWidth();
						height=imageView.getDrawable().getIntrinsicHeight();

						if (sizeListener != null) {
							sizeListener.onImageSizeReady( width,height);
							// The load listener is cleared only after reporting, so without a
							// sizeListener it stays on the view.
							imageView.setImageLoadListener(null);
						}
					}

					@Override
					public void onLoadFailed(long l) {

					}
				});
			}
			// A missing bean loads an empty URL, so the view shows its default pic_error picture.
			imageView.setImageUrl(bean!=null?bean.getAttachment_small():"", RequestManager.getInstance(context).getImageLoader(),imageSize);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EventTracker.logEvent(context, "sunye_item_ckdt");
					ArrayList<String> smallPics = new ArrayList<String>();
					
					ArrayList<String> bigPics = new ArrayList<String>();
					// The lists are built from all items at tap time, so the viewer opens on the
					// tapped position with every picture in order.
					for(SaleAttachBean attach : items) {
						smallPics.add(attach.getAttachment_small());
						bigPics.add(attach.getAttachment_big());
					}
					
					ViewPhotoExtra extra = new ViewPhotoExtra(imageView, false, position, smallPics, bigPics);
					// The context passed to the constructor has to be an Activity, because it is
					// cast before starting the viewer.
					PhotoViewActivity.start((Activity) context, extra);
				}
			});
		}
	}
	
	public interface ImageSizeListener {
		void onImageSizeReady(int width, int height);
	}
}

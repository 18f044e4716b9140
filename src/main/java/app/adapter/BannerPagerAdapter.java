/*
 * Shows banner pictures in an auto-scrolling pager, where each page is an HttpImageView created by
 * createView and filled by bindView. Normal banners load their own picture URL, and a click logs
 * an event and hands the banner to BannerClickHandler. An ad-slot banner instead shows the image
 * of the focus-picture ad set through setFocusAd and registers its view with that ad, so
 * setFocusAd has to run before such a banner is bound.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.popup.BannerClickHandler;
import app.request.RequestManager;
import cn.albevex.cityquan.bean.BannerBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.view.autoscrollviewpager.AutoScrollPagerAdapter;
import cn.albevex.sdk.ad.interfaces.RegisterNativeAdListener;
import cn.albevex.sdk.ad.interfaces.focuspic.FocusPicNativeAd;

import com.lorvotia.activity.R;

public class BannerPagerAdapter extends AutoScrollPagerAdapter<BannerBean> {


	@Override
	public View createView(ViewGroup parent, int viewType) {
		// Every page gets the same kind of view, so viewType is ignored; FIT_XY stretches the
		// picture to fill the page, and pic_error shows while loading or on failure.
		HttpImageView imageView = new HttpImageView(parent.getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setDefaultImageResId(R.drawable.pic_error);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that createView built for this position, so the pager can drop it.
		container.removeView((View) object);
	}
	
	/**
	 * Supplies the image URL and the click and show tracking for every ad-slot page; it is set
	 * from outside and read only in bindView.
	 */
	private FocusPicNativeAd focusAd;
	public void setFocusAd(FocusPicNativeAd ad){
		this.focusAd=ad;
		
	}

	@Override
	public void bindView(View view,  int position) {
		final BannerBean banner = getItem(position);
		final HttpImageView imageView = (HttpImageView) view;
		final Context context = view.getContext();
		// type 101 marks an ad slot filled by the focus-picture ad
		if (banner.getType() != 101) {
			// Both branches skip binding when the view or its context is missing.
			if(imageView != null && context != null) {
				imageView.setImageUrl(banner.getPicurl(), RequestManager.getInstance(context).getImageLoader());
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click is logged before BannerClickHandler acts on the banner, so the
						// event is recorded even if the handler leaves the screen.
						EventTracker.logEvent(context, "home_banner");
						BannerClickHandler.onBannerClick(context, banner);
					}
				});
			}
		} else {
			if(imageView != null && context != null) {
				// Ad pages never get the normal click listener; clicks and impressions go through
				// registerAdView, whose callbacks here do nothing.
				imageView.setImageUrl(focusAd.getImgUrl(), RequestManager.getInstance(context).getImageLoader());
				focusAd.registerAdView(imageView, new RegisterNativeAdListener<FocusPicNativeAd>() {
					
					@Override
					public void onAdClicked(View adView, FocusPicNativeAd ad) {
						
					}
					
					@Override
					public void onAdShow(View adView, FocusPicNativeAd ad) {
						
					}
				});

			}
		}
	}
	
}

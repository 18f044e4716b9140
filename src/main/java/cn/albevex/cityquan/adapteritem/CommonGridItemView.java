/*
 * Shows one AttachBean image in a grid cell as a square of itemSize by itemSize, center-cropped,
 * with a default image while it loads. The small attachment URL is used when it is present, and
 * the full one when it is empty. The imageView field is set by CommonGridItemView_ when the layout
 * is inflated.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.albevex.cityquan.bean.AttachBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.interfaces.AdapterItemView;

import com.lorvotia.activity.R;

import app.request.RequestManager;

public class CommonGridItemView extends AdapterItemView{
	HttpImageView imageView;

	/**
	 * Side length passed straight to the layout params, used for both width and height.
	 */
	int itemSize;
	public CommonGridItemView(Context context, int itemSize) {
		super(context);
		this.itemSize = itemSize;
	}

	@Override
	public void bindData(Object object) {
		AttachBean bean = (AttachBean) object;
		// The size and scale settings are applied again on every bind, not once.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(itemSize, itemSize);
		imageView.setLayoutParams(params2);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setDefaultImageResId(R.mipmap.img_default);
		String imgUrl = bean.getAttachment_small();
		// A null or empty small URL falls back to the full attachment URL.
		if(TextUtils.isEmpty(imgUrl)){
			imgUrl = bean.getAttachment();
		}
		imageView.setImageUrl(imgUrl, RequestManager.getInstance(context).getImageLoader());
	}
}

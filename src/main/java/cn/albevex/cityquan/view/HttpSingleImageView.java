/*
 * Image view that, once setMaxSize has been called with a positive size, resizes its own layout
 * params to each image's aspect ratio before showing it. With the default size 0 the layout is
 * left alone.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.albevex.cityquan.http.view.HttpImageView;

public class HttpSingleImageView extends HttpImageView {
	
	private int maxWidth = 0;
	private int maxHeight = 0;
	
	public HttpSingleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HttpSingleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HttpSingleImageView(Context context) {
		super(context);
	}

	private void adjustLayoutSize(int width, int height)
	{
		if (maxWidth > 0)
		{
			ViewGroup.LayoutParams params = this.getLayoutParams();
			// Integer test for an image less tall than 2:3. Example with size 200, so maxHeight
			// 300: a 400x300 image becomes 200x150, and a 100x300 image becomes 100x300.
			if (width * 3 / 2 > height) {
				params.width = maxWidth;
				params.height = (height * params.width) / width;
			}
			else
			{
				params.height = maxHeight;
				params.width = (width * params.height) / height;
			}
			this.setLayoutParams(params);
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm)
	{
        if (bm != null)
        	this.adjustLayoutSize(bm.getWidth(), bm.getHeight());
		super.setImageBitmap(bm);
		
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		
		if (drawable != null)
			this.adjustLayoutSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		
		super.setImageDrawable(drawable);
		
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		
		// Passes the resolved drawable through setImageDrawable so the resize also runs for
		// resources.
		setImageDrawable(this.getDrawable());
	}
	
	public void setMaxSize(int size)
	{
		maxWidth = size;
		maxHeight = size * 3 / 2;
	}

}

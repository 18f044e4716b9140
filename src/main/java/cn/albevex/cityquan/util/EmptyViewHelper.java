/*
 * Fills a placeholder view shown when a list has no data or loading failed, and can make it
 * clickable to retry. Every show method first sets retryEnabled and makes the view visible. It
 * then binds a click listener if a retry listener is set, finds the text and image children, and
 * fills them. A click hides the view and calls onRetry only while retryEnabled is true at click
 * time. So a later show with retry false disables a listener bound earlier.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvotia.activity.R;

public class EmptyViewHelper {
	Context context;
	Resources resources;
	TextView textView;
	ImageView imageView;
	OnRetryListener retryListener;
	/**
	 * Read when a click happens, not when the listener is bound.
	 */
	boolean retryEnabled;
	
	public interface OnRetryListener {
		public void onRetry();
	}
	
	public EmptyViewHelper(Context context) {
		this.context = context;
		resources = context.getResources();
	}
	
	/**
	 * Scans direct children only; with several TextViews or ImageViews the last one wins.
	 * emptyView must be a RelativeLayout holding at least one of each, or the fields stay null or
	 * keep a view from an earlier call.
	 */
	private void findViews(RelativeLayout emptyLayout) {
		for(int i=0; i<emptyLayout.getChildCount(); i++) {
			View child = emptyLayout.getChildAt(i);
			if(child instanceof TextView) {
				textView = (TextView) child;
			}
			if(child instanceof ImageView) {
				imageView = (ImageView) child;
			}
		}
	}
	
	private void showAndBindRetry(final View emptyView) {
		emptyView.setVisibility(View.VISIBLE);
		//显示再试一次操作
		if(retryListener != null) {
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(retryEnabled) {
						hideView(emptyView);
						retryListener.onRetry();
					}
				}
			});
		}
	}
	
	public void setRetryListener(OnRetryListener listener) {
		retryListener = listener;
	}
	
	/**
	 * 显示错误界面，可点击再试一次
	 */
	public void showErrorState(View emptyView, int errorType) {
		retryEnabled = true;
		showAndBindRetry(emptyView);
		findViews((RelativeLayout) emptyView);
		// errorType 2 selects empty_error; every other value selects empty_server_error.
		textView.setText(errorType == 2 ? R.string.empty_error 
				: R.string.empty_server_error);
		imageView.setImageResource(R.mipmap.mo_refresh);
	}
	
	/**
	 * 显示空界面
	 * @param emptyView
	 * @param imgRes
	 * @param msgRes
	 */
	public void showEmptyState(View emptyView, int imgRes, int msgRes) {
		showEmptyStateWithRetry(emptyView, imgRes, msgRes, false);
	}
	
	/**
	 * 显示空界面，可点击再试一次回调实现
	 * @param emptyView
	 * @param imgRes
	 * @param msgRes
	 */
	public void showEmptyStateWithRetry(View emptyView, int imgRes, int msgRes, boolean retry) {
		retryEnabled = retry;
		showAndBindRetry(emptyView);
		findViews((RelativeLayout) emptyView);
		textView.setText(resources.getString(msgRes));
		imageView.setImageResource(imgRes);
	}
	
	/**
	 * 显示自定义数据界面
	 * @param emptyView
	 * @param imgRes
	 * @param msg
	 */
	public void showEmptyMessage(View emptyView, int imgRes, String msg) {
		showEmptyMessageWithRetry(emptyView, imgRes, msg, false);
	}
	
	/**
	 * 显示自定义数据界面，可点击再试一次回调实现
	 * @param emptyView
	 * @param imgRes
	 * @param msg
	 */
	public void showEmptyMessageWithRetry(View emptyView, int imgRes, String msg, boolean retry) {
		retryEnabled = retry;
		showAndBindRetry(emptyView);
		findViews((RelativeLayout) emptyView);
		textView.setText(msg);
		imageView.setImageResource(imgRes);
	}
	
	public void hideView(View emptyView) {
		emptyView.setVisibility(View.GONE);
	}
}

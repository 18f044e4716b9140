/*
 * Keeps lifecycle flags for resumed and user-visible state, creates a load dialog and empty-view
 * helper when the fragment is created, and cancels network requests under this instance's tag when
 * its view is destroyed. Subclasses that tag their requests with getRequestTag() have those
 * requests dropped in onDestroyView.
 */
package cn.albevex.cityquan.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.request.RequestManager;

import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.common.LoadDialog;
import cn.albevex.cityquan.util.EmptyViewHelper;
import cn.albevex.cityquan.util.ScrollToTopListener;

/**
 * 基础页面
 */

public class BaseFragment extends Fragment implements ScrollToTopListener {
	
	protected boolean resumed = false;
	private String requestTag;
	protected boolean userVisible = false;
	protected LoadDialog loadDialog;
	protected EmptyViewHelper taskHelper;
	
	/**
	 * Default returns false; subclasses override to handle the key themselves.
	 */
	public boolean onBackPressed(int keyCode) {
		return false;
	}
	
	@Override
	public void scrollToTop() {}
	
	/**
	 * Builds the tag lazily from hashCode() and caches it, so every call for one instance returns
	 * the same string, for example a hash of 12345 gives "12345".
	 */
	protected Object getRequestTag() {
		if (requestTag == null) {
			requestTag = String.valueOf(hashCode());
		}

		return requestTag;
	}
	
	public void markNotResumed() {
		resumed = false;
	}

	public void setUserVisible(boolean visible) {
		userVisible = visible;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskHelper = new EmptyViewHelper(getActivity());

		loadDialog = new LoadDialog(getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// If the application context is null, cancellation is skipped.
		Context context = MyApplication.getContext();
		if (context != null) {
			RequestManager.getInstance(context).cancelRequests(getRequestTag());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Cleared again in onStop or by markNotResumed.
		resumed = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		resumed = false;
	}
}

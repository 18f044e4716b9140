/*
 * Lists the items the user has liked in a MineYeahListFragment added under the content container,
 * alongside a YeahUploadManager subclass. invoke starts MineYeahActivity_, which binds the views
 * and calls initView. initView adds the list fragment and builds a MineYeahLoader over the
 * progress bar and error layout. onResume registers that loader and onDestroy tears it down.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.albevex.cityquan.bean.YeahListBean;
import cn.albevex.cityquan.fragment.MineYeahListFragment;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.util.YeahUploadManager;

import com.lorvotia.activity.R;

/**
 * 我的赞
 */
public class MineYeahActivity extends SwipeActivity {

	TextView mTitleView;
	
	ImageView mBackView;
	
	ProgressBar mProgressBar;
	
	LinearLayout mErrorLayout;
	
	View mTitleLayout;
	
	MineYeahListFragment mListFragment;
	
	private MineYeahLoader mLoader;
	
	public static void invoke(Context context) {		
		Intent intent = new Intent(context, MineYeahActivity_.class);
		context.startActivity(intent);
	}
	
	@Override
	public void scrollToTop() {
		// No null check: mListFragment is set in initView, which runs during onCreate.
		mListFragment.scrollToTop();
	}

	void iv_back() {
		onBackPressed();
	}

	void initView() {
		
		mTitleView.setText(getString(R.string.mine_yeah));

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		mListFragment = MineYeahListFragment.newInstance();
		transaction.add(cn.albevex.jssdk.R.id.content, mListFragment);
		transaction.commit();
		
		ListViewUtil.bindDoubleTapToTop(findViewById(R.id.title_layout), this);
		// Any earlier loader is shut down with onDestroy2 before it is replaced, so only the
		// newest one stays registered.
		if (mLoader != null) {
			mLoader.onDestroy2();
		}
		mLoader = new MineYeahLoader(this, mProgressBar, mErrorLayout);
	}
	
	private class MineYeahLoader extends YeahUploadManager {
		
		public MineYeahLoader(Context context, ProgressBar progressBar, ViewGroup errorLayout) {
			super(context, progressBar, errorLayout);
		}
		
		@Override
		protected void onPublishSuccess(YeahListBean yeahListBean) {
			super.onPublishSuccess(yeahListBean);
			// After the base success handling, reloads the list so the newly published item
			// appears.
			mListFragment.refresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLoader != null) {
			mLoader.onDestroy2();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The loader is created in initView during onCreate, so it normally exists by the time
		// onResume runs.
		if (mLoader != null) {
			mLoader.register();
		}
	}
	
}

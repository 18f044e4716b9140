/*
 * Shows two swipeable tabs, titled for posts and replies, each backed by a PostListFragment2.
 * invoke starts the MinePostActivity_ subclass with a countTab extra. That subclass binds the
 * views and then calls initView, which runs initData to read the starting tab, build the titles
 * and create the pager adapter before attaching it to the ViewPager and indicator. The adapter
 * keeps both page fragments so scrollToTop can forward to whichever page is showing.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.albevex.cityquan.fragment.BaseFragment;
import cn.albevex.cityquan.fragment.PostListFragment2;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.view.tabpage.TabPageIndicator;

import com.lorvotia.activity.R;

import java.util.ArrayList;

public class MinePostActivity extends SwipeActivity {

	/**
	 * Tab labels in page order. getPageTitle reads them by position, so index 0 is the posts tab
	 * and 1 the replies tab.
	 */
	ArrayList<String> titles = null;
	
	TextView tv_title;
	ImageView iv_back_button;
	TabPageIndicator mIndicator;
	ViewPager vp_Forum;
	PostPagerAdapter pagerAdapter;
	
	/**
	 * Page to open first, read from the countTab extra; it is 0 when the extra is missing.
	 */
	int tabIndex = 0;

	/**
	 * Targets MinePostActivity_ rather than this class, because the subclass is what binds the
	 * views and calls initView.
	 */
	public static void invoke(Context context, int countTab) {		
		Intent intent = new Intent(context, MinePostActivity_.class);
		intent.putExtra("countTab", countTab);
		context.startActivity(intent);
	}
	
	void iv_back() {
		onBackPressed();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeAnyWhere = false;
	}

	void initView() {
		// Must run first: it creates pagerAdapter, which setAdapter below would otherwise receive
		// as null.
		initData();
		tv_title.setText("我的帖子");
		vp_Forum.setAdapter(pagerAdapter);
		vp_Forum.setOffscreenPageLimit(1);
		mIndicator.setViewPager(vp_Forum);

		// Both the indicator and the pager are moved to tabIndex. No range check is made here, and
		// only 0 and 1 are pages.
		mIndicator.setCurrentItem(tabIndex);
		vp_Forum.setCurrentItem(tabIndex);
		
		ListViewUtil.bindDoubleTapToTop(findViewById(R.id.title_layout), this);
	}
	
	@Override
	public void scrollToTop() {
		// currentFragment returns null when the showing page has not been instantiated yet, hence
		// the check.
		BaseFragment fragment = pagerAdapter.currentFragment();
		if (fragment != null) {
			fragment.scrollToTop();
		}
	}

	void initData() {
		tabIndex = getIntent().getIntExtra("countTab", 0);

		titles = new ArrayList<String>();
		titles.add("发帖");
		titles.add("回帖");

		pagerAdapter = new PostPagerAdapter(getSupportFragmentManager());
	}

	private class PostPagerAdapter extends FragmentPagerAdapter {
		PostListFragment2 postFragment;
		PostListFragment2 replyFragment;
		FragmentManager fragmentManager;

		@Override
		public int getCount() {
			// Fixed at 2. It must stay in step with the two titles added in initData, because getPageTitle
			// indexes titles by position.
			return 2;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public Fragment getItem(int i) {
			// Position 0 becomes the posts list and any other position the replies list. The index
			// is also passed to newInstance, and each creation logs its own tracking event.
			PostListFragment2 fragment = PostListFragment2.newInstance(i);
			if (i == 0) {
				postFragment = fragment;
				EventTracker.logEvent(MinePostActivity.this, "me_wdtz_ft");					
			} else {
				replyFragment = fragment;
				EventTracker.logEvent(MinePostActivity.this, "me_wdtz_ht");
			}
			return fragment;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Restored pages come back from the fragment manager without getItem, so keep them here too.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				postFragment = (PostListFragment2) item;
			} else {
				replyFragment = (PostListFragment2) item;
			}
			return item;
		}

		public PostListFragment2 currentFragment() {
			return (vp_Forum.getCurrentItem() == 0) ? postFragment : replyFragment;
		}
		
		private PostPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

	}

}

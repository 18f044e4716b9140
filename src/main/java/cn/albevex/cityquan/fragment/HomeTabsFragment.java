/*
 * Home screen base with a top bar, a two-tab pager for hot posts and followed circles, and a popup
 * menu for posting, searching and scanning codes. The view fields are assigned by HomeFragment
 * before setupViews runs. setupViews builds the popup menu, binds the pager to the indicator and
 * registers an unread-count listener with NoticeManager. That listener is created in onCreate and
 * removed in onDestroy, and it switches the tip badges on the message and menu buttons. Menu
 * actions and the message button each log an event before opening their screen.
 */
package cn.albevex.cityquan.fragment;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import notice.NoticeManager;

import cn.albevex.cityquan.activity.CirclePostsAddActivity;
import cn.albevex.cityquan.activity.CodeScannerActivity;
import cn.albevex.cityquan.activity.LoginActivity;
import cn.albevex.cityquan.activity.MineMessageActivity;
import cn.albevex.cityquan.activity.SearchActivity;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.view.TipImageView;
import cn.albevex.cityquan.view.tabpage.TabPageIndicator;

import app.user.UserSession;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTabsFragment extends BaseFragment {


	View topBar;
    TabPageIndicator indicator;
    ViewPager viewPager;

	ImageView moreButton;
	TipImageView messageButton;
	TipImageView clMoreButton;

	/**
	 * Built in setupViews; both show methods assume it already exists.
	 */
	private PopupWindow moreMenu;

	// region moreMenu
	private void createMoreMenu() {
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.popwin_index_more, null);
		moreMenu = new PopupWindow(layout,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		moreMenu.setTouchable(true);
		moreMenu.setOutsideTouchable(true);
		// An empty bitmap background is set because older PopupWindow versions dismiss on an
		// outside touch only when a background drawable is present.
		moreMenu.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));

		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu closes first, whichever button was tapped.
				moreMenu.dismiss();
				switch (v.getId()) {
				case R.id.btnNewPosts:
					// 发新帖
					EventTracker.logEvent(getActivity(), "home_caidan_ft");
					CirclePostsAddActivity.launch(getActivity());
					break;
				case R.id.btnSearch:
					// 搜索
					EventTracker.logEvent(getActivity(), "home_search");
					SearchActivity.invoke(getActivity());
					break;
				case R.id.btnBarcode:
					// 扫描二维码
					EventTracker.logEvent(getActivity(), "home_caidan_sys");
					CodeScannerActivity.invoke(getActivity());
					break;
				}
			}
		};
		((Button) layout.findViewById(R.id.btnNewPosts)).setOnClickListener(l);
		((Button) layout.findViewById(R.id.btnSearch)).setOnClickListener(l);
		((Button) layout.findViewById(R.id.btnBarcode)).setOnClickListener(l);

		// The message entry is optional in the popup layout, so it is wired only when present.
		View vCLMsg = layout.findViewById(R.id.ll_CLMessage);
		if (vCLMsg != null) {
			vCLMsg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moreMenu.dismiss();
					openMessages();
				}
			});
			TipImageView vTip = (TipImageView) layout
					.findViewById(R.id.iv_CLMessage);
			if (vTip != null) {
				// Copies the badge state from clMoreButton once, at creation. clMoreButton must
				// already be bound, because it is read here without a null check.
				vTip.setTipOn(clMoreButton.isTipOn());
			}
		}
	}
	// endregion

	public static HomeTabsFragment newInstance() {
		// Returns the HomeFragment subclass, which performs the view binding this class relies on.
		return new HomeFragment();
	}


    private NoticeManager.UnreadListener unreadListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pager adapter and its tab fragments are created once per fragment instance, before
		// any view exists.
		pagerAdapter = new HomePagerAdapter(getChildFragmentManager());

		unreadListener = new NoticeManager.UnreadListener() {
            @Override
            public void onSysUnreadChanged(int totalSysUnreadCount, boolean first) {
                if (messageButton != null
                        && messageButton.getVisibility() == View.VISIBLE) {
                    // The badge lights only when first is true and the count is positive. Buttons
                    // that are not visible are left unchanged.
                    messageButton
                            .setTipOn(first && totalSysUnreadCount > 0);
                }
                if (clMoreButton != null
                        && clMoreButton.getVisibility() == View.VISIBLE) {
                    clMoreButton
                            .setTipOn(first && totalSysUnreadCount > 0);
                }
            }

            @Override
            public void onAdmUnreadChanged(int unreadAdmCount, boolean first) {
            }

            @Override
            public void onBrdUnreadChanged(int unreadBrdCount, boolean first) {

            }

            @Override
            public void onAtUnreadChanged(int unreadAtCount, boolean first) {
            }
        };
	}

	@Override
	public void onDestroy() {
        NoticeManager.getInstance(getActivity()).removeListener(unreadListener);
        unreadListener = null;
		super.onDestroy();
	}

	private void applyGrayscale(View v) {
		Paint gray = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 renders the whole home view in grayscale, applied only when
        // MyApplication.debuggable is set.
        cm.setSaturation(0);
		gray.setColorFilter(new ColorMatrixColorFilter(cm));
		v.setLayerType(View.LAYER_TYPE_HARDWARE, gray);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (MyApplication.debuggable) {
			applyGrayscale(view);
		}
	}

	public void setupViews() {
		ListViewUtil.adjustTopBar(topBar, this);
        createMoreMenu();
		viewPager.setAdapter(pagerAdapter);
		// A limit of 2 is at least the page count, so both tabs stay alive while swiping.
		viewPager.setOffscreenPageLimit(2);
		indicator.setViewPager(viewPager);
		viewPager.setCurrentItem(0);

		if (getView() != null) ListViewUtil.adjustTopBar(getView().findViewById(R.id.rl_top), this);

        NoticeManager noticeManager = NoticeManager.getInstance(getActivity());
        if (messageButton != null)
            messageButton.setTipOn(!noticeManager.isAllRead());
        noticeManager.addListener(unreadListener);
	}
	
	public void showMoreMenuAtClMore() {
		EventTracker.logEvent(getActivity(), "home_caidan");
		// A negative 8dp offset pulls the popup up so it overlaps the bottom of the anchor button.
		int dy = -AndroidUtils.dpToPx(getActivity(), 8);
		moreMenu.showAsDropDown(clMoreButton, 0, dy);
	}
	
	public void openMessages() {
		EventTracker.logEvent(getActivity(), "home_message");
		if (UserSession.getInstance(getActivity()).hasUid()) {
			MineMessageActivity.invoke(getActivity(), -1);
		} else {
			LoginActivity.invoke(getActivity());
		}
	}

	public void showMoreMenuAtMore() {
		EventTracker.logEvent(getActivity(), "home_caidan");
		int dy = -AndroidUtils.dpToPx(getActivity(), 8);
		moreMenu.showAsDropDown(moreButton, 0, dy);
	}

	/**
	 * The tab fragments are created up front in the constructor, and getItem returns those same
	 * instances.
	 */
	public class HomePagerAdapter extends FragmentPagerAdapter {

		private List<BaseFragment> fragments;
		private ArrayList<String> titles = new ArrayList<String>();

		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
			titles.add("热点");
			titles.add("关注");
			fragments = new ArrayList<BaseFragment>();
			fragments.add((BaseFragment) HomeHotFragment2.newInstance());
			fragments.add((BaseFragment) FollowCircleFragment.newInstance());
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = titles.get(position);
			// titles and fragments each hold two entries in the same order, so a position selects
			// the matching title and page.
			return title != null ? title : "null";
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it has to create the page's fragment,
			// so this logs on first creation, not on every swipe.
			EventTracker.logEvent(getActivity(), position==0?"home_hot":"home_guanzhu");
			return fragments.get(position);
		}

		public BaseFragment getCurrentFragment() {
			// Reads the outer viewPager field, so it is valid only while the view is bound.
			return fragments.get(viewPager.getCurrentItem());
		}

	}

    private HomePagerAdapter pagerAdapter;

	@Override
	public void scrollToTop() {
		// Scrolls whichever tab is currently selected.
		pagerAdapter.getCurrentFragment().scrollToTop();
	}

}

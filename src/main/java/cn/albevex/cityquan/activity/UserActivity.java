/*
 * Shows another user's profile, chosen by the friend_uid extra, with a header, a follow button, a
 * report action and a two-tab pager of that user's lists. onCreate reads the uid. initView then
 * binds the views and calls initPager, which starts the profile request and installs the pager
 * adapter. When the request answers, its callback fills the header and stores the UserBean in
 * user, which openMessage depends on. The ScrollableLayout asks the adapter's visible fragment
 * whether it can still scroll, and it fades the header in as it scrolls. Both network requests are
 * queued under getVolleyTag().
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.bean.UserBean;
import cn.albevex.cityquan.fragment.BaseFragment;
import cn.albevex.cityquan.fragment.MineYeahListFragment;
import cn.albevex.cityquan.fragment.PostListFragment2;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.util.ActionDispatcher;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.FollowButton;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.view.tabpage.TabPageIndicator;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import report.ReportDialog;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

public class UserActivity extends SwipeActivity {
	/**
	 * Uid of the profile being shown. It is passed to both tab fragments and sent in both
	 * requests; it stays null when the extra is missing.
	 */
	String friendUid;

	/**
	 * Leaves friendUid unchanged when the intent has no extras or no friend_uid key.
	 */
	private void readFriendUid() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("friend_uid")) {
				friendUid = b.getString("friend_uid");
			}

		}
	}

	/**
	 * Entry point with two guards. With no logged-in uid it shows a toast and opens LoginActivity
	 * instead. When friendUid equals the session's own uid it only shows a toast, so start never
	 * opens the current user's own page.
	 */
	public static void start(Context context, String friendUid) {
		if (!UserSession.getInstance(context).hasUid()) {
			ToastUtil.showTextToast("\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\uff0c\u8bf7\u767b\u5f55\u540e\u518d\u67e5\u770b");
			LoginActivity.invoke(context);
			return;
		}
		if (UserSession.getInstance(context).getUid().equals(friendUid)) {
			ToastUtil.showTextToast("\u65e0\u6cd5\u67e5\u770b\u81ea\u5df1\u7684\u4e2a\u4eba\u4e3b\u9875");
			return;
		}
		Intent it = new Intent(context, UserActivity.class);
		it.putExtra("friend_uid", friendUid);
		context.startActivity(it);
	}

	/**
	 * Only the dialog's confirm callback does anything: it sends the report through reportUser.
	 * Dismissing the dialog does nothing.
	 */
	private void showReportDialog(View view) {
		ReportDialog reportDialog;
		reportDialog = new ReportDialog(this, new ReportDialog.ReportDialogListener() {

			@Override
			public void dismissListener() {

			}

			@Override
			public void sureListener() {
				reportUser();
			}
		});
		reportDialog.showDialog();
	}

	ScrollableLayout scrollableLayout;
	View headAbove;

	TextView mineName;
	HttpImageView headImage;
	TextView locateText;
	View attentionView;
	ImageView backButton;
	TextView titleText;
	TextView reportText;
	TabPageIndicator indicator;
	ViewPager pager;
	UserPagerAdapter pagerAdapter;

	/**
	 * Signs a URL built from the session uid and hash plus friend_uid, and queues a JsonRequest
	 * whose body is parsed into a UserBean. Results arrive in handleCreditInfo, where a null bean
	 * leaves the header untouched.
	 */
	void loadUser() {

		UserSession userSession = UserSession.getInstance(this);
		Map<String, String> data = new HashMap<>();
		data.put("uid", userSession.getUid());
		data.put("hash", userSession.getHash());
		data.put("friend_uid", friendUid);
		String url = UrlConstants.getUserInfoUrl();
		JsonRequest<UserBean> request = new JsonRequest<UserBean>(this,
				RequestParamUtils.buildSignedUrl(url, data), UserBean.class,
				new HttpCallback<UserBean>(this) {

					@Override
					public void onFinish() {
						super.onFinish();

					}

					@Override
					protected void handleCreditInfo(String url, UserBean data) {
						super.handleCreditInfo(url, data);
						if (data != null) {
							// user is assigned only here, so openMessage does nothing until this
							// response has arrived.
							user = data;
							titleText.setText(data.getUser_name());
							mineName.setText(data.getUser_name());
							if (!StringUtils.isBlankOrNull(data.getFromCity())) {
								locateText.setText(data.getFromCity());
							} else {
								// INVISIBLE rather than GONE keeps the space the location text
								// takes in the header layout.
								locateText.setVisibility(View.INVISIBLE);
							}
							headImage.setImageUrl(data.getHead_image(), RequestManager.getInstance(UserActivity.this).getImageLoader());


							// The follow button is bound to attentionView with the loaded
							// attention state and user id, so it can only appear after the profile
							// loads.
							FollowButton attention = new FollowButton(
									UserActivity.this, attentionView, data.getIs_attention(), data.getUser_id());
							attention.setSourceType(3);
							attention.bindText();
						}
					}
				});
		RequestManager.getInstance(this).addToRequestQueue(request,
				getVolleyTag());
	}

	ArrayList<String> titles;

	/**
	 * The order of titles must match getItem: index 0 is the posts tab and index 1 is
	 * R.string.yeah. This must run before pager.setAdapter, because getPageTitle reads titles.
	 */
	void setupTabs() {
		titles = new ArrayList<String>();
		titles.add("\u53d1\u5e16");
		titles.add(getString(R.string.yeah));

		pagerAdapter = new UserPagerAdapter(getSupportFragmentManager());
	}

	/**
	 * Runs once from initView, after every view field is bound. The request starts first, and the
	 * adapter and scroll hooks are wired while it is in flight.
	 */
	void initPager() {
		loadUser();
		setupTabs();
		pager.setAdapter(pagerAdapter);
		// With only two pages, a limit of 1 keeps both fragments alive while either one is shown.
		pager.setOffscreenPageLimit(1);
		indicator.setViewPager(pager);
		ListViewUtil.bindDoubleTapToTop(findViewById(R.id.ly_header), this);
		scrollableLayout.setDraggableView(indicator);
		scrollableLayout
				.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
					@Override
					public boolean canScrollVertically(int direction) {
						return pagerAdapter.currentFragment() != null
								&& pagerAdapter.currentFragment().onBackPressed(direction);
					}
				});
		scrollableLayout
				.setHookEventListener(new ScrollableLayout.HookEventListener() {
					// Passes the layout's isMainWork flag to whichever page fragment is current,
					// if it has been created.
					@Override
					public void onHookEvent(boolean isMainWork) {
						if (pagerAdapter.currentFragment() != null)
							pagerAdapter.currentFragment().setUserVisible(
									isMainWork);
					}
				});
		scrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int y, int oldY, int maxY) {
				// Fade the header in proportionally to the scroll offset
				float proY = ((float) y) / maxY;
				// proY runs from 0 at the top to 1 at maxY; for example, y 150 with maxY 300 gives
				// an alpha of 0.5 on both the header and the title.
				headAbove.setAlpha(proY);
				titleText.setAlpha(proY);

			}
		});
	}

	UserBean user;

	/**
	 * Runs through ActionDispatcher.runWithCallback. Once it completes, the event is logged and a
	 * message screen opens for the loaded user with postonly set. Nothing opens while user is
	 * still null.
	 */
	void openMessage() {

		ActionDispatcher.getInstance().runWithCallback(UserActivity.this,
				new ActionDispatcher.Callback2() {

					@Override
					public void onComplete() {
						EventTracker.logEvent(UserActivity.this, "other_sx");
						if (user == null) {
							return;
						}

						Intent intent = new Intent(UserActivity.this,
								MessageDetailActivity_.class);
						intent.putExtra("touid", user.getUser_id());
						intent.putExtra("author", user.getUser_name());
						intent.putExtra("postonly", true);
						startActivity(intent);

					}
				});
	}

	/**
	 * Sends the session uid and hash with report_uid set to friendUid. The success toast is shown
	 * whenever handleCreditInfo runs, without checking the returned data.
	 */
	void reportUser() {
		UserSession userSession = UserSession.getInstance(this);
		Map<String, String> data = new HashMap<>();
		data.put("uid", userSession.getUid());
		data.put("hash", userSession.getHash());
		data.put("report_uid", friendUid);
		String url = UrlConstants.getUserReportUrl();
		JsonRequest<UserBean> request = new JsonRequest<UserBean>(this,
				RequestParamUtils.buildSignedUrl(url, data), UserBean.class,
				new HttpCallback<UserBean>(this) {

					@Override
					public void onFinish() {
						super.onFinish();

					}

					@Override
					protected void handleCreditInfo(String url, UserBean data) {
						super.handleCreditInfo(url, data);

						ToastUtil.showTextToast("\u4e3e\u62a5\u6210\u529f");

					}
				});
		RequestManager.getInstance(this).addToRequestQueue(request,
				getVolleyTag());

	}

	/**
	 * Looks up every view first and calls initPager last, because initPager and its callbacks use
	 * pager, indicator, scrollableLayout and the header text views.
	 */
	void initView() {
		scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
		headAbove = findViewById(R.id.head_above);

		mineName = (TextView) findViewById(R.id.tv_mine_name);
		headImage = (HttpImageView) findViewById(R.id.iv_mine_log);
		locateText = (TextView) findViewById(R.id.tv_mine_locate);
		attentionView = findViewById(R.id.fl_attention);
		backButton = (ImageView) findViewById(R.id.iv_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		reportText = (TextView) findViewById(R.id.tv_report);
		reportText.setOnClickListener(view -> {
			showReportDialog(view);
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				iv_back();

			}
		});
		findViewById(R.id.fl_message).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openMessage();
			}
		});

		initPager();
	}

	void iv_back() {

		onBackPressed();

	}

	/**
	 * A fixed two-page adapter. It keeps references to both page fragments so that currentFragment
	 * can reach the visible one.
	 */
	private class UserPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager fragmentManager;

		private UserPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		/**
		 * FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
		 * position, so each tab event is logged once per fragment creation.
		 */
		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				EventTracker.logEvent(UserActivity.this, "other_ft");
				return postFragment = PostListFragment2.newInstanceWithUid(0, friendUid);
			}else {
				EventTracker.logEvent(UserActivity.this, "other_ye");
				return yeahFragment = MineYeahListFragment.newInstanceForUid(friendUid);
			}
		}

		/**
		 * Casting to BaseFragment lets currentFragment reach scrollToTop and the scroll hooks on
		 * either page.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Restored pages come back from the fragment manager without getItem, so keep them here too.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				postFragment = (BaseFragment) item;
			} else {
				yeahFragment = (BaseFragment) item;
			}
			return item;
		}

		private BaseFragment postFragment;
		private BaseFragment yeahFragment;

		/**
		 * Picks by the pager's current index. It can return null before that page has been
		 * instantiated, and every caller here checks for that.
		 */
		BaseFragment currentFragment() {
			return pager.getCurrentItem() == 0 ? postFragment : yeahFragment;
		}
	}

	/**
	 * readFriendUid must run before initView, because initPager's request and the tab fragments
	 * read friendUid.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_user);
		readFriendUid();
		initView();
		swipeAnyWhere = false;
	}

	/**
	 * Forwards to the visible page's fragment and does nothing while none exists.
	 */
	@Override
	public void scrollToTop() {

		BaseFragment fragment = pagerAdapter.currentFragment();
		if (fragment != null) {
			fragment.scrollToTop();
		}

	}

}

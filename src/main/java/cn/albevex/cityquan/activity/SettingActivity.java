/*
 * Runs the settings screen as a two-group expandable list whose rows each carry a type code that
 * picks an action, plus a flow layout of privacy links loaded from the server. onCreate only
 * fetches the account-security URL, and initView builds the list and starts the privacy request.
 * The fetched URL, when present, replaces the locally built web address for the privacy-settings
 * row. Opening the account row sets a flag, and onResume uses it to rebuild the list if the user
 * is no longer logged in.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import adapter.SettingListAdapter;
import app.time.AppUpdateStore;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.bean.AccountSecurityUrlBean;
import cn.albevex.cityquan.bean.MinePrivacyData;
import cn.albevex.cityquan.bean.PrivacyBean;
import cn.albevex.cityquan.bean.SettingListBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.AppInfoUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.flow.FlowLayout;
import cn.albevex.cityquan.web.NormalWebActivity;
import config.ApiPaths;
import app.prefs.AppPrefs;
import app.prefs.PrivatePrefs;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends SwipeActivity {
	ExpandableListView listView;
	/**
	 * Keyed by the group keys "1" and "2".
	 */
	private Map<String, List<SettingListBean>> dataMap;
	private SettingListAdapter adapter;
	private ArrayList<String> groupKeys;
	private PrivatePrefs helper;
	FlowLayout flowLayout;
	/**
	 * Stays empty if the request fails, because both error hooks do nothing.
	 */
	private String accountSecurityUrl = "";
	/**
	 * Set when the account row is opened; onResume checks it once and then clears it.
	 */
	private boolean accountChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = PrivatePrefs.getInstance(this);
		requestAccountSecurityUrl();
	}

	private void requestAccountSecurityUrl() {
		Map<String, String> params = new HashMap<>();
		// The params map is empty, so the signed URL carries only what buildSignedUrl adds.
		String url = RequestParamUtils.buildSignedUrl(UrlConstants.getAccountSecurityUrl(), params);
		JsonRequest<AccountSecurityUrlBean> request = new JsonRequest<>(this, url, AccountSecurityUrlBean.class,
				new HttpCallback<AccountSecurityUrlBean>(this) {
					@Override
					protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
					}

					@Override
					protected void showError(int errorCode, String tag) {
					}

					@Override
					protected void handleCreditInfo(String url, AccountSecurityUrlBean obj) {
						super.handleCreditInfo(url, obj);
						if (null != obj && !TextUtils.isEmpty(obj.getAccountSecurityUrl())) {
							accountSecurityUrl = obj.getAccountSecurityUrl();
						}
					}
				});
		RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
	}

	public static void invoke(Context context) {
		Intent intent = new Intent(context, SettingActivity_.class);
		context.startActivity(intent);
	}

	public void closeActivity() {
		finish();
	}

	private String buildCacheText() {
		return "当前缓存是:" + AndroidUtils.getCacheSize(SettingActivity.this);
	}

	/**
	 * Builds the fallback privacy page address with the app name, version name and distribution
	 * channel as the query parameters app, version and open_mmid.
	 */
	private String buildWebUrl() {
		Uri.Builder builder = Uri.parse(UrlConstants.AD_RECOMMEND_URL).buildUpon();
		builder.appendQueryParameter("app", ApiPaths.APP_NAME);
		String version = AppInfoUtils.getVersionName(MyApplication.getContext());
		builder.appendQueryParameter("version", version);
		String mmdid = AppUpdateStore.getInstance(MyApplication.getContext()).getChannel();
		builder.appendQueryParameter("open_mmid", mmdid);
		return builder.build().toString();
	}

	/**
	 * Type codes: 0 clears the cache, 1 opens notification settings, 3 opens privacy settings, 4
	 * opens About, 5 opens the account screen.
	 */
	public void initView() {
		dataMap = new HashMap<String, List<SettingListBean>>();
		groupKeys = new ArrayList<String>();
		groupKeys.add("1");
		groupKeys.add("2");
		List<SettingListBean> children = new ArrayList<SettingListBean>();
		if (UserSession.getInstance(this).hasUid()) {
			// Added first and only for a logged-in user; onResume relies on it being at index 0.
			children.add(new SettingListBean("", "账号与安全", 5, ""));
		}
		children.add(new SettingListBean("", "隐私设置", 3, ""));
		children.add(new SettingListBean("key_clean_cache", "清理缓存", 0, buildCacheText(), ""));
		children.add(new SettingListBean("key_notice_setting", "通知设置", 1, NoticeSettingActivity_.class.getName()));
		dataMap.put("1", children);

		List<SettingListBean> childs = new ArrayList<SettingListBean>();
		childs.add(new SettingListBean("key_about", getString(R.string.mine_about), 4, AboutActivity_.class.getName()));

		dataMap.put("2", childs);
		adapter = new SettingListAdapter(this, groupKeys, dataMap);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		// Runs once for each map entry, two here, so both groups start expanded.
		for (int i = 0; i < dataMap.size(); i++) {
			listView.expandGroup(i);
		}

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group taps, so groups can never be collapsed.
				return true;
			}

		});

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				final SettingListBean item = (SettingListBean) adapter.getChild(groupPosition, childPosition);
				switch (item.getType()) {
					case 0:
						EventTracker.logEvent(SettingActivity.this, "me_cache");
						// The toast appears and the cache is cleared 1000 ms after the tap; the
						// row's value text is then recomputed from the new cache size.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showTextToast("清除完成");
								AndroidUtils.clearCache(SettingActivity.this);
								item.setValue(buildCacheText());
								adapter.notifyDataSetChanged();
							}
						}, 1000);
						break;
					case 1:
						Intent intent = new Intent(SettingActivity.this, NoticeSettingActivity_.class);
						startActivity(intent);
						break;
					case 3:
						// Uses the server-supplied URL when the earlier request stored one,
						// otherwise the locally built URL.
						String url = !TextUtils.isEmpty(accountSecurityUrl) ? accountSecurityUrl : buildWebUrl();
						WebViewActivity.invoke(SettingActivity.this, url, "隐私权限设置");
						break;
					case 4:
						EventTracker.logEvent(SettingActivity.this, "me_about");
						Intent i = new Intent(SettingActivity.this, AboutActivity_.class);
						startActivity(i);
						break;
					case 5:
						accountChanged = true;
						EditinfoActivity.invoke(SettingActivity.this);
						break;
				}
				return false;
			}
		});
		loadPrivacy();
	}

	private void loadPrivacy() {
		Map<String, String> params = new HashMap<>();
		String url = UrlConstants.getPrivacyListUrl();
		url = RequestParamUtils.buildUrlWithToken(url, params);
		addRequest(new JsonRequest<>(this, url, params, PrivacyBean.class, new HttpCallback<PrivacyBean>(this) {
			@Override
			protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
				super.showErrorMsg(url, errorMsg);
			}

			@Override
			protected void showError(int errorCode, String tag) {
				super.showError(errorCode, tag);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			protected void handleCreditInfo(String url, PrivacyBean obj) {
				super.handleCreditInfo(url, obj);
				// Rebuilds the privacy chips from the returned list each time a response arrives.
				fillPrivacyLayout(flowLayout, obj.getList());
			}
		}));
	}

	/**
	 * select[0] holds the row of the previously laid-out item. The divider shows only when the
	 * current item shares that row: from -1, the first item in row 0 hides it and the second in
	 * row 0 shows it.
	 */
	private static void updateSelection(Integer[] select, int row, int column, View view) {
		View line = view.findViewById(R.id.view_line);
		if (line != null) {
			line.setVisibility(select[0] == row ? View.VISIBLE : View.GONE);
		}
		select[0] = row;
	}

	private void openPrivacyItem(MinePrivacyData item, View view) {
		String url;
		// A null item URL is turned into an empty string before a page is opened.
		if (item.getUrl() != null) {
			url = item.getUrl();
		} else {
			url = "";
		}
		// The "is_visitor" flag picks NormalWebActivity; otherwise WebViewActivity opens with an
		// empty title.
		if (AppPrefs.getInstance().getBoolean("is_visitor", false)) {
			NormalWebActivity.start(SettingActivity.this, url);
		} else {
			WebViewActivity.invoke(SettingActivity.this, url, "");
		}
	}

	private void fillPrivacyLayout(FlowLayout flowLayout, List<MinePrivacyData> list) {
		flowLayout.setCenterHorizontal(true);
		// Clears earlier chips so a repeated load does not add duplicates.
		flowLayout.removeAllViews();

		// One-element array used as a mutable holder, so the layout lambda can update it.
		Integer[] select = new Integer[1];
		select[0] = -1;
		flowLayout.setItemLayoutListener((row, column, view) -> updateSelection(select, row, column, view));
		for (int i = 0; i < list.size(); i++) {
			MinePrivacyData item = list.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.flow_layout_item_privacy, null);
			TextView title = view.findViewById(R.id.tv_title);
			title.setText(item.getTitle());
			view.setOnClickListener(v -> openPrivacyItem(item, v));
			flowLayout.addView(view);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After the account screen closes, if the user is no longer logged in, the account row at
		// index 0 of group "1" is dropped, and the adapter is rebuilt and re-expanded.
		if (accountChanged) {
			if (!UserSession.getInstance(this).hasUid()) {
				dataMap.get("1").remove(0);
				adapter = new SettingListAdapter(this, groupKeys, dataMap);
				listView.setAdapter(adapter);
				for (int i = 0; i < dataMap.size(); i++) {
					listView.expandGroup(i);
				}
			}
			accountChanged = false;
		}
	}
}

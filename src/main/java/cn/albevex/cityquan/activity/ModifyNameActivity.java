/*
 * Lets the user change their username, limited to a monthly count kept in UserSession. A save
 * click validates the trimmed input and asks the server whether the name is taken. A free name is
 * then submitted to the passport service, while a taken one shows the server's recommended names
 * as tags that can be tapped to fill the field. The passport call first gets a key and a parameter
 * string from PassportManager, then posts a signed request. Success updates the session,
 * broadcasts an InfoChangeEvent and closes with RESULT_OK.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.bean.RecommendNameBean;
import cn.albevex.cityquan.bean.event.InfoChangeEvent;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.http.passport.AesKeyBean;
import cn.albevex.cityquan.http.passport.PassportCallback;
import cn.albevex.cityquan.http.passport.PassportManager;
import cn.albevex.cityquan.http.passport.PassportReqBean;
import cn.albevex.cityquan.http.passport.PassportRequest;
import cn.albevex.cityquan.http.passport.PassportUserInfoBean;
import cn.albevex.cityquan.util.RequestSigner;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UsernameModifyHelper;
import cn.albevex.cityquan.view.tag.Tag;
import cn.albevex.cityquan.view.tag.TagListView;
import cn.albevex.cityquan.view.tag.TagView;

import com.lorvotia.activity.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.AesKeyCallback;

/**
 * 修改用户名
 *
 */
public class ModifyNameActivity extends SwipeActivity implements View.OnClickListener {

	private EditText usernameEdit;
	private TextView tipView;
	private RelativeLayout occupancyLayout;
	private TagListView tagListView;
	private TextView saveButton;
	/**
	 * Recommended names shown in tagListView. The list is cleared at the start of each query and
	 * refilled by handleNameCheck, with each tag's id set to its index.
	 */
	private List<Tag> recommendTags;

	/**
	 * The first %s takes the monthly total and the second the remaining count; with 3 and 2 it
	 * reads that 3 changes are allowed per month and 2 remain.
	 */
	private final String noticeHtml = "<font color='#777777'>注意：每个月只能修改%s次用户名</font>，<font color='#FF3644'>本月剩余%s次</font> ";

	public void showLoading(boolean show) {
		if (show) {
			mLoadDialog.show();
		} else {
			mLoadDialog.dismiss();
		}
	}

	/**
	 * The save button starts faded to alpha 50 and unclickable; the text watcher in initView
	 * enables it once the text differs from the stored username.
	 */
	protected void init() {
		saveButton.setOnClickListener(this);
		saveButton.getBackground().setAlpha(50);
		saveButton.setClickable(false);
		findViewById(R.id.tv_exchange).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("修改用户名");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_username);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity's window.
		dismissLoading();
	}

	/**
	 * 查询推荐的用户名
	 */
	private void queryRecommendNames(final boolean exchange) {
		// A remaining count of 0 stops both save and exchange before any request is sent.
		if (UserSession.getInstance(ModifyNameActivity.this).getUsernameCanEdit() == 0) {
			ToastUtil.showTextToast("修改用户名失败，当月可修改次数为0");
			return;
		}
		// Emptied before the input check, so the list is cleared even when no request follows.
		recommendTags.clear();
		// Only emptiness is checked here. The exchange path skips checkUsername, so the 3 to 15
		// length rule is not applied to it.
		if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
			ToastUtil.showTextToast("用户名不能少于3个字符，不能大于15个字符");
			return;
		}
		showLoading(true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", usernameEdit.getText().toString().trim());
		String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getRecommendNameUrl(), params);
		JsonRequest<RecommendNameBean> req = new JsonRequest<RecommendNameBean>(ModifyNameActivity.this, url, params, RecommendNameBean.class, new HttpCallback<RecommendNameBean>(
				ModifyNameActivity.this) {

			@Override
			protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
				super.showErrorMsg(url, errorMsg);
			}

			@Override
			protected void showError(int code, String error) {
				super.showError(code, error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}

			@Override
			protected void handleCreditInfo(String url, RecommendNameBean result) {
				super.handleCreditInfo(url, result);
				handleNameCheck(result, exchange);
			}

		});
		addRequest(req);
	}

	/**
	 * 在Passport修改用户名
	 */
	private void modifyUsernameOnPassport() {
		// The name is read again from the field at send time and trimmed, and the session hash is
		// sent as app_auth_token.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", usernameEdit.getText().toString().trim());
		params.put("app_auth_token", UserSession.getInstance(ModifyNameActivity.this).getHash());
		params.put("operation", "modifyUsername");

		PassportManager.sendRequest(ModifyNameActivity.this, params, new AesKeyCallback() {

			@Override
			public void onSigned(AesKeyBean bean, String paramsStr) {
				// A null key bean or parameter string means no request can be built, so only the
				// dialog is closed.
				if (bean == null || paramsStr == null) {
					dismissLoading();
					return;
				}

				String key = bean.getKey();
				String url = RequestSigner.buildSignedUrl("https://passport.example/appindex/index");
				PassportRequest request = new PassportRequest<>(url, paramsStr, PassportReqBean.class, new PassportCallback<PassportUserInfoBean>(
						ModifyNameActivity.this, key, PassportUserInfoBean.class) {

					@Override
					public void onError(int statusCode, String message) {
						super.onError(statusCode, message);
						dismissLoading();
					}

					@Override
					public void onFailure(String description, cn.albevex.cityquan.http.passport.Result.ErrorMsg errorMsg) {
						super.onFailure(description, errorMsg);
						dismissLoading();
					}

					@Override
					public void onSuccess(String description, PassportUserInfoBean result) {
						// A null result only shows a toast and leaves the stored name unchanged.
						if (result == null) {
							ToastUtil.showTextToast("Passport 获取用户数据失败。");
							return;
						}
						finishModify(result);
					}

				});
				RequestManager.getInstance(ModifyNameActivity.this).addToRequestQueue(request, ModifyNameActivity.this.getVolleyTag());
			}

		});
	}
	
	public void dismissLoading() {
		if (mLoadDialog != null)
		mLoadDialog.dismiss();
	}	
	
	/**
	 * There are three outcomes. A taken name with a recommendation list shows the tags. A free
	 * name on a save click (exchange false) goes on to the passport change. Anything else,
	 * including a taken name with no list or an exchange click on a free name, shows the
	 * duplicate-name toast. Example: is_used 1 with two recommendations adds tags with ids 0 and
	 * 1.
	 */
	public void handleNameCheck(RecommendNameBean result, boolean exchange) {
		if (result.getIs_used() == 1 && result.getRecommend() != null) {
			occupancyLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < result.getRecommend().size(); i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setTitle(result.getRecommend().get(i));
				recommendTags.add(tag);
			}
			tagListView.setTags(recommendTags);
		} else {
			// 输入的昵称没有被占用,则调修改用户名接口
			if (!exchange && result.getIs_used() != 1) {
				ToastUtil.showTextToast("正在修改..");
				modifyUsernameOnPassport();
			} else {
				ToastUtil.showTextToast("用户名重复");
			}
		}
	}
	
	/**
	 * Reads the field again, so the name stored and broadcast is whatever the field holds,
	 * trimmed, when the response arrives.
	 */
	public void finishModify(PassportUserInfoBean result) {
		if (result == null) {
			ToastUtil.showTextToast("修改用户名失败!");
			return;
		}
		// 发送username变化事件
		EventBus.getDefault().post(new InfoChangeEvent(null, null, usernameEdit.getText().toString().trim()));
		UsernameModifyHelper.refreshUsernameEditCount();
		// 更新缓存
		UserSession.getInstance(ModifyNameActivity.this).setUsername(usernameEdit.getText().toString().trim());
		ToastUtil.showTextToast("修改用户名成功!");
		setResult(RESULT_OK);
		finish();
	}	
	
	private boolean checkUsername() {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		String username = usernameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			usernameEdit.startAnimation(shake);
			usernameEdit.requestFocus();
			ToastUtil.showTextToast("用户名不能为空！");
			return false;
		}
		// Length counts Java chars of the trimmed text: "ab" (2) and a 16-character name fail,
		// while 3 to 15 pass.
		if (username.length() < 3 || username.length() > 15) {
			usernameEdit.startAnimation(shake);
			usernameEdit.requestFocus();
			ToastUtil.showTextToast("用户名不能少于3个字符，不能大于15个字符");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.save_modify:
			// Save validates locally first, then queries with exchange false so that a free name
			// gets submitted.
			if (checkUsername()) {
				queryRecommendNames(false);
			}
			break;
		case R.id.tv_exchange:
			// Exchange queries with exchange true, which can only refresh the recommendations and
			// never submits a change.
			queryRecommendNames(true);
			break;
		default:
			break;
		}
	}

	void initView() {
		usernameEdit = (EditText) findViewById(R.id.username);
		tipView = (TextView) findViewById(R.id.tip2);
		occupancyLayout = (RelativeLayout) findViewById(R.id.rv_occupancy);
		tagListView = (TagListView) findViewById(R.id.tagviewlist);
		saveButton = (TextView) findViewById(R.id.save_modify);
		usernameEdit.setText(UserSession.getInstance(ModifyNameActivity.this).getUsername());
		recommendTags = new ArrayList<Tag>();
		tipView.setText(Html.fromHtml(String.format(noticeHtml, UserSession.getInstance(ModifyNameActivity.this).getUsernameTotalEdit(), UserSession.getInstance(ModifyNameActivity.this).getUsernameCanEdit())));

		tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {

			// 用户点击重复昵称的备选昵称TAG
			@Override
			public void onTagClick(TagView view, Tag tag) {
				// Tapping a tag copies its title into the field, moves the cursor to the end and
				// hides the recommendation area; null tags and empty titles are ignored.
				if (tag != null) {
					if (!TextUtils.isEmpty(tag.getTitle())) {
						usernameEdit.setText(tag.getTitle());
						usernameEdit.setSelection(tag.getTitle().length());
						occupancyLayout.setVisibility(View.GONE);
					}
				}
			}
		});

		usernameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Compares the untrimmed text with the stored username, so only an exact match
				// disables saving; adding a trailing space enables it.
				if (s.toString().equals(UserSession.getInstance(ModifyNameActivity.this).getUsername())) {
					saveButton.getBackground().setAlpha(50);
					saveButton.setClickable(false);
				} else {
					saveButton.getBackground().setAlpha(255);
					saveButton.setClickable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		init();
	}
}

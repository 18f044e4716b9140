/*
 * Lets the signed-in user view and edit their account profile: avatar, sex, birthday, home area,
 * phone binding and password, plus sign-out. Each profile edit goes through updateProfile, which
 * sends only the fields it is given and, once the server accepts them, copies them into the views
 * and the UserSession. Sex and area are chosen in a bottom popup that showPicker opens and
 * dismissPicker closes, with pickerIdle blocking a new open or close while an animation runs. A
 * new avatar goes through four steps: photo picker, cropper, a signed token request, then a
 * multipart upload, and mLoadDialog stays up from the token request until the upload ends.
 * initView must run before any picker, because it calls initData, which sets userInfo and
 * sexOptions.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.time.AppUpdateStore;

import app.popup.BasePopup;
import app.popup.DatePickerDialog;
import app.request.ImageUploadRequest;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.bean.AvatarUploadBean;
import cn.albevex.cityquan.bean.BaseBean;
import cn.albevex.cityquan.bean.PicuploadToken;
import cn.albevex.cityquan.bean.PostForumsItemBean;
import cn.albevex.cityquan.bean.SaleCategoryBean;
import cn.albevex.cityquan.bean.StreetBean;
import cn.albevex.cityquan.bean.StreetDataBean;
import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.bean.event.InfoChangeEvent;
import cn.albevex.cityquan.common.CommonDialog;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.http.passport.PassportManager;
import cn.albevex.cityquan.http.passport.PassportWebHelper;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.CreditNotifier;
import cn.albevex.cityquan.util.ShareTracker;
import cn.albevex.cityquan.util.NetworkUtils;
import cn.albevex.cityquan.util.StatisticsReporter;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.TimeUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.OnWheelChangedListener;
import cn.albevex.cityquan.view.WheelView;
import cn.albevex.sdk.framework.jnibridge.JCC;

import com.lorvotia.activity.R;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import session.SessionStore;
import wheel.OptionAdapter;
import config.ApiPaths;

public class EditinfoActivity extends SwipeActivity {

	/**
	 * Wheel positions in the area picker. They are kept between openings, so the picker reopens on
	 * the last district and street chosen.
	 */
	int districtIndex = 0;
	int townIndex = 0;

	HttpImageView avatarView;

	ImageView iconView;
	TextView titleView;
	TextView mobileView;
	TextView nicknameView;
	TextView sexView;
	TextView birthdayView;
	TextView areaView;
	TextView phoneStatusView;
	ImageView arrowView;

	View avatarRow;
	View nicknameRow;
	View sexRow;
	View birthdayRow;
	View areaRow;
	View phoneRow;
	View nameRow;
	View extraRow;

	/**
	 * A new popup is made on each showPicker call; dismissPicker closes whichever one was shown
	 * last.
	 */
	PopupWindow popupWindow;
	WheelView sexWheel;
	WheelView districtWheel;
	WheelView townWheel;
	StreetDataBean streetData;
	UserSession userInfo;

	ArrayList<String> sexOptions;
	ArrayList<String> districtNames;
	String selectedSex;

	private View backgroundView;

	private View wheelWrapView;

	/**
	 * False from the moment a picker starts to open until its slide-up ends, and again from the
	 * start of a close until that close finishes. While false, no picker opens or closes.
	 */
	private boolean pickerIdle = true;
	private String accountSafetyUrl = "";

	/**
	 * A null sex, a null name or address, or an empty birth leaves that field out of the request.
	 * For example, showSexPicker sends ("2", null, null, ""), so only sex goes to the server. The
	 * callback tests the same conditions again, so only the fields that were sent are written back
	 * to the views and the session.
	 */
	private void updateProfile(final String sex, final String name, final String address, String birth) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", UserSession
				.getInstance(this).getUid());
		params.put("cityname", ApiPaths.getInstance().getCityName());
		params.put("bb_type", "1");
		params.put("deviceid", AppUpdateStore.getInstance(MyApplication.getContext()).getChannel());
		if (sex != null) {
			params.put("sex", sex);
		}
		if (name != null && address != null) {
			params.put("reside_dist", name);
			params.put("reside_community", address);
		}
		if (!TextUtils.isEmpty(birth)) {
			params.put("mama_birth", birth);
		}
		// Adds the token to params after every field is in the map.
		RequestParamUtils.appendToken(null, params, 17);
		JsonRequest<BaseBean> request = new JsonRequest<BaseBean>(this,
				UrlConstants.MODIFY_USERINFO_URL, params, BaseBean.class,
				new HttpCallback<BaseBean>(this) {

					@Override
					protected void showErrorMsg(String url, Result.ErrorMsg res) {
						super.showErrorMsg(url, res);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					protected void handleCreditInfo(String url, BaseBean data) {
						super.handleCreditInfo(url, data);
						if (sex != null) {
							// Shows the label still held in selectedSex, while the session gets
							// the numeric code that was sent.
							sexView.setText(selectedSex);
							userInfo.setSex(sex);
						}
						if (name != null && address != null) {
							areaView.setText(name + " " + address);
							userInfo.setDistrict(name);
							userInfo.setCommunity(address);
							InfoChangeEvent infoChangeEvent = new InfoChangeEvent(null, name + " " + address, null);
							// Only an area change is broadcast, carrying the "district community"
							// text that is also shown in areaView.
							EventBus.getDefault().post(infoChangeEvent);
						}
						if (!TextUtils.isEmpty(birth)) {
							birthdayView.setText(TimeUtils.reformatDate(birth));
							UserSession.getInstance(EditinfoActivity.this).setBirth(birth);
						}
					}
				});
		RequestManager.getInstance(this).addToRequestQueue(request,
				getVolleyTag());
	}

	private static void ignoreClick(View view) {
	}

	/**
	 * Reads the text/locate.json asset and parses it into streetData, then fills districtNames
	 * with each entry's district name, in order. districtNames is assigned only after a successful
	 * parse. If the read fails, it stays null, showDistrictPicker returns without opening, and the
	 * next showAreaPicker call tries the load again.
	 */
	private void loadLocateData() {
		InputStream is = null;
		try {
			is = this.getAssets().open(
					"text" + File.separator + "locate.json");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String line = null;
			StringBuilder builder = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			Gson gson = new Gson();
			streetData = gson.fromJson(builder.toString(),
					StreetDataBean.class);
			districtNames = new ArrayList<String>();
			for (StreetBean b : streetData.getData()) {
				districtNames.add(b.getLocate_qu());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void openBindPhone(View view) {
		WebViewActivity.invoke(this, UrlConstants.BIND_PHONE_URL, "绑定手机号", WebViewActivity.TYPE_PHONE, WebViewActivity.TYPE_PHONE_UCBIND);
	}

	/**
	 * The hash is read into params right away, which is why signOut can clear the session straight
	 * after this call. Error callbacks are overridden as empty, so a failed logout report shows
	 * nothing.
	 */
	private void reportSignOut() {
		Map params = new HashMap();
		params.put("hash", UserSession.getInstance(this).getHash());
		JsonRequest request = new JsonRequest(this, UrlConstants.LOGOUT_URL, RequestParamUtils.withDefaultParams(params), BaseBean.class, new HttpCallback<BaseBean>(this) {
			@Override
			protected void showErrorMsg(String url, Result.ErrorMsg res) {
			}

			@Override
			protected void showError(int code, String error) {
			}

			@Override
			protected void handleCreditInfo(String url, BaseBean data) {
				super.handleCreditInfo(url, data);
			}
		});
		// Tagged with the current time rather than getVolleyTag(), so this request does not share
		// the tag of the screen's other requests.
		RequestManager.getInstance(this).addToRequestQueue(request, Long.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Shows the inflated picker at the bottom of the content view. It fades in the dimmed
	 * background and slides up the wheel area, and it sets pickerIdle back to true only when the
	 * slide-up ends.
	 */
	private void showPicker(View view) {
		pickerIdle = false;
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		backgroundView = view.findViewById(R.id.background_view);
		backgroundView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// On ACTION_DOWN anywhere on the dimmed background, the picker closes. The touch
				// is always consumed.
				if (event.getAction() == 0) {
					dismissPicker();
				}
				return true;
			}
		});
		wheelWrapView = view.findViewById(R.id.wheel_wrap);
		View nullView = getWindow().getDecorView().findViewById(android.R.id.content);
		popupWindow.showAtLocation(nullView, 80, 0, 0);
		Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		backgroundView.startAnimation(fadeInAnim);
		Animation slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.iphone_ui_in);
		wheelWrapView.startAnimation(slideUpAnim);
		slideUpAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				wheelWrapView.clearAnimation();
				backgroundView.clearAnimation();
				pickerIdle = true;
			}
		});
	}

	private void setTownAdapter(ArrayList<String> streets) {
		townWheel.setAdapter(new OptionAdapter<String>(this, streets));
	}

	private void showBindPhoneDialog() {
		new CommonDialog(this, getString(R.string.dialog_bind_phone_title), getString(R.string.dialog_bind_phone_content), 17.0f, getString(R.string.dialog_bind_phone_cancel), getString(R.string.dialog_bind_phone_confirm), new View.OnClickListener() {
			public void onClick(View v) {
				ignoreClick(v);
			}
		}, new View.OnClickListener() {
			public void onClick(View v) {
				openBindPhone(v);
			}
		}).show();
	}

	private void showSexPicker() {
		if (!this.pickerIdle) {
			return;
		}
		View nullView = LayoutInflater.from(this).inflate(R.layout.choose_locate, (ViewGroup) null);
		sexWheel = (WheelView) nullView.findViewById(R.id.locate);
		// The wheel starts on the first option, so selectedSex is set to match, in case the user
		// confirms without scrolling.
		sexWheel.setAdapter(new OptionAdapter(this, sexOptions));
		selectedSex = sexOptions.get(0);
		sexWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedSex = sexOptions.get(newValue);
			}
		});
		nullView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first option maps to code "1" and any other choice to "2", the same codes
				// initView reads back. The empty birth keeps the birthday out of the request.
				if (selectedSex.contains("男")) {
					updateProfile("1", null, null, "");
				} else {
					updateProfile("2", null, null, "");
				}
				dismissPicker();
			}
		});
		nullView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissPicker();
			}
		});
		TextView title = (TextView) nullView.findViewById(com.sina.weibo.sdk.R.id.title);
		title.setText("选择性别");
		showPicker(nullView);
	}

	public static void invoke(Context context) {
		// Starts EditinfoActivity_, not this class.
		context.startActivity(new Intent(context, EditinfoActivity_.class));
	}

	void openAccountSafety() {
		WebViewActivity.invoke(this, accountSafetyUrl, "关于示例网账号安全");
	}

	/**
	 * Step one of the avatar upload. It requests an upload token, signed with a sign value that
	 * JCC.genToken computes from uid, appkey, add_coin and t. The sign is computed before it is
	 * put into the map, so it is not one of its own inputs. On an empty reply, a parse failure or
	 * any error, the loading dialog is dismissed. Otherwise it stays up and uploadToQiniu takes
	 * over.
	 */
	public void uploadAvatar(Context context, final byte[] bys) {
		mLoadDialog.show();

		Map<String, Object> params = new HashMap<>();
		params.put("uid", userInfo.getUid());
		params.put("appkey", "YOUR_APP_KEY");
		params.put("add_coin", "1");
		// The timestamp is corrected by the time offset kept in AppUpdateStore.
		params.put("t", TimeUtils.elapsedSeconds(AppUpdateStore.getInstance(MyApplication.getContext()).getTimeErrand()));
		params.put("sign", JCC.genToken(params, "qiniu_tokenkey", 2));
		String url = NetworkUtils.appendQueryParams("http://picupload.example/avatar_token", params);
		JsonRequest<String> mCheckTokenRequest = new JsonRequest<String>(this,
				url, String.class,
				new HttpCallback<String>(this) {

					@Override
					protected void showErrorMsg(String url, Result.ErrorMsg res) {
						super.showErrorMsg(url, res);
						if (mLoadDialog.isShowing()) {
							mLoadDialog.dismiss();
						}
					}

					@Override
					protected void showError(int code, String error) {
						super.showError(code, error);
						if (mLoadDialog.isShowing()) {
							mLoadDialog.dismiss();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					protected void handleCreditInfo(String url, String data) {
						super.handleCreditInfo(url, data);
						if (TextUtils.isEmpty(data)) {
							if (mLoadDialog.isShowing()) {
								mLoadDialog.dismiss();
							}
							return;
						}
						try {
							Gson gson = new Gson();
							PicuploadToken tokenBean = gson.fromJson(data,
									PicuploadToken.class);
							uploadToQiniu(tokenBean, bys);
						} catch (Exception e) {
							e.printStackTrace();
							if (mLoadDialog.isShowing()) {
								mLoadDialog.dismiss();
							}
						}
					}
				});
		RequestManager.getInstance(this).addToRequestQueue(mCheckTokenRequest,
				getVolleyTag());
	}

	/**
	 * Sets userInfo and the two sex labels. Their order matters, because showSexPicker turns a
	 * wheel index into a code by this list.
	 */
	void initData() {
		userInfo = UserSession.getInstance(this);
		sexOptions = new ArrayList<>();
		sexOptions.add("男");
		sexOptions.add("女");
	}

	/**
	 * The earliest date allowed comes from minCalendar, and the latest is the current moment. The
	 * picker opens on the stored birthday, unless it is empty or the "0000-00-00" placeholder, in
	 * which case it opens on today in yyyy-MM-dd form. The chosen string is sent as the only
	 * field.
	 */
	void showBirthdayPicker() {
		EventTracker.logEvent(this, "me_zhxx_birthday");
		Calendar minCalendar = Calendar.getInstance();
		Calendar maxCalendar = Calendar.getInstance();
		minCalendar.set(1900, 1, 1);
		View parent = getWindow().getDecorView().findViewById(android.R.id.content);
		String defaultDate;
		if (!TextUtils.isEmpty(userInfo.getBirth()) && !"0000-00-00".equals(userInfo.getBirth())) {
			defaultDate = userInfo.getBirth();
		} else {
			defaultDate = new SimpleDateFormat("yyyy-MM-dd")
					.format(System.currentTimeMillis());
		}
		BasePopup popup = new DatePickerDialog(this, parent, "选择日期",
				defaultDate, minCalendar, maxCalendar);
		popup.setOnSelectListener(new BasePopup.OnSelectListener() {
			@Override
			public void onDateSelected(String s) {
				updateProfile(null, null, null, s);
			}

			@Override
			public void onCategorySelected(SaleCategoryBean category) {
			}

			@Override
			public void onForumSelected(PostForumsItemBean forum) {
			}
		});
		popup.show();
	}

	/**
	 * Changing the password needs a bound phone. Without one, the user gets a dialog whose confirm
	 * button opens the bind-phone page and whose cancel button does nothing.
	 */
	void changePassword() {
		EventTracker.logEvent(this, "me_zhxx_password");
		if (userInfo.isBindPhone()) {
			WebViewActivity.invoke(this, UrlConstants.MODIFY_PASSWORD_STEP1_URL,
					"修改密码", WebViewActivity.TYPE_PHONE, WebViewActivity.TYPE_PHONE_NONE);
		} else {
			this.showBindPhoneDialog();
		}
	}

	/**
	 * The location asset is loaded lazily, on the first request to open the area picker.
	 */
	void showAreaPicker() {
		EventTracker.logEvent(this, "me_zhxx_area");
		if (districtNames == null) {
			this.loadLocateData();
		}
		this.showDistrictPicker();
	}

	void iv_back() {
		onBackPressed();
	}

	/**
	 * Opens the unbind page when a phone is bound, and the bind page when none is.
	 */
	void changePhone() {
		EventTracker.logEvent(this, "me_zhxx_phone");
		if (userInfo.isBindPhone()) {
			WebViewActivity.invoke(this, UrlConstants.UNBIND_PHONE_URL, "解绑手机号", WebViewActivity.TYPE_PHONE, WebViewActivity.TYPE_PHONE_UCUNBIND);
		} else {
			WebViewActivity.invoke(this, UrlConstants.BIND_PHONE_URL, "绑定手机号", WebViewActivity.TYPE_PHONE, WebViewActivity.TYPE_PHONE_UCBIND);
		}
	}

	void changeSex() {
		EventTracker.logEvent(this, "me_zhxx_sex");
		this.showSexPicker();
	}

	void clearState() {
		// The avatar row: one picture from the picker (rc 4), then CropImage (rc 3), then the upload.
		Intent intent = new Intent(this, SelectPhotoActivity.class);
		intent.putExtra(SelectPhotoActivity.KEY_ONLY_ONE, true);
		startActivityForResult(intent, 4);
	}

	/**
	 * The request code 3 here is the one onActivityResult checks before it reads the cropped
	 * bytes.
	 */
	public void cropImage(String path, long id) {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("key_path", path);
		intent.putExtra("key_media_id", id);
		startActivityForResult(intent, 3);
		overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
	}

	/**
	 * Does nothing without a uid. The logout report is queued first, while the session still holds
	 * the hash. After that, the passport, the user session, the session store, the web login state
	 * and all WebView cookies are cleared, the logout is reported, and the screen finishes.
	 */
	void signOut() {
		if (!userInfo.hasUid()) {
			return;
		}
		EventTracker.logEvent(this, "me_zhxx_sign_out");
		reportSignOut();
		PassportManager.logout(this);
		userInfo.logout();
		SessionStore.clear();
		PassportWebHelper.clearLoginState();
		CookieManager.getInstance().removeAllCookie();
		StatisticsReporter.reportAction(this, StatisticsReporter.logoutAction);
		finish();
	}

	/**
	 * Step two of the avatar upload. It posts the bytes as the "file" field, with the token and
	 * key from step one, and dismisses the loading dialog on every outcome. An empty reply shows a
	 * failure toast, and a reply that cannot be parsed returns without any message.
	 */
	public void uploadToQiniu(PicuploadToken tokenBean, final byte[] bytes) {
		Map<String, String> params = new HashMap<>();
		params.put("token", tokenBean.token);
		params.put("key", tokenBean.key);
		ImageUploadRequest<String> request = new ImageUploadRequest<String>(
				this, "http://up.qiniu.com", params, String.class,
				bytes, new HttpCallback<String>(this) {
			@Override
			protected void showErrorMsg(String url,
										Result.ErrorMsg res) {
				super.showErrorMsg(url, res);
				if (mLoadDialog.isShowing()) {
					mLoadDialog.dismiss();
				}
			}

			@Override
			protected void showError(int code, String error) {
				super.showError(code, error);
				if (mLoadDialog.isShowing()) {
					mLoadDialog.dismiss();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			protected void handleCreditInfo(String url, String data) {
				super.handleCreditInfo(url, data);
				if (mLoadDialog.isShowing()) {
					mLoadDialog.dismiss();
				}
				if (TextUtils.isEmpty(data)) {
					ToastUtil.showTextToast("上传失败");
					return;
				}
				Gson gson = new Gson();
				AvatarUploadBean uploadBean = null;
				try {
					uploadBean = gson.fromJson(data,
							AvatarUploadBean.class);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				if (uploadBean != null) {
					ToastUtil.showTextToast("上传成功");
					ShareTracker.postEvent30();
					Bitmap default_bitmap = BitmapFactory
							.decodeByteArray(bytes, 0,
									bytes.length);
					// The bitmap is cached under the icon URL the session holds at this moment,
					// which is read before setIcon stores the new large-image URL.
					RequestManager
							.getInstance(
									EditinfoActivity.this)
							.getImageCache()
							.putBitmap(UserSession
									.load(EditinfoActivity.this)
									.getIcon(), default_bitmap);
					UserSession.getInstance(EditinfoActivity.this)
							.setIcon(uploadBean.data.big);
					avatarView.setImageBitmap(default_bitmap);
					// Other screens receive the raw bytes, with no text, so they can redraw the
					// avatar.
					InfoChangeEvent infoChangeEvent = new InfoChangeEvent(bytes, null, null);
					EventBus.getDefault().post(infoChangeEvent);
					new CreditNotifier(EditinfoActivity.this).reportAction(CreditNotifier.uploadAvatarAction);
				}

			}
		});
		request.setFieldName("file");
		RequestManager.getInstance(this).addToRequestQueue(request,
				getVolleyTag());
	}

	/**
	 * Fills the views from the session. A birth of "0000-00-00" shows a prompt instead. The area
	 * shows when either district or community is non-blank, and sex codes other than "1" or "2"
	 * leave the sex view unchanged.
	 */
	void initView() {
		this.initData();
		titleView.setText("账户信息");
		avatarView.setImageUrl(userInfo.getIcon(),
				RequestManager.getInstance(this).getImageLoader(), true);
		if ("0000-00-00".equals(userInfo.getBirth())) {
			birthdayView.setText("请选择生日日期");
		} else {
			birthdayView.setText(userInfo.getBirth());
		}
		if (!(StringUtils.isBlankOrNull(userInfo.getDistrict()) && StringUtils
				.isBlankOrNull(userInfo.getCommunity()))) {
			areaView.setText(String.format("%s %s", userInfo
					.getDistrict(), userInfo
					.getCommunity()));
		}
		if (!StringUtils.isBlankOrNull(userInfo.getSex())
				&& "1".equals(userInfo.getSex())) {
			sexView.setText("男");
		} else if (!StringUtils.isBlankOrNull(userInfo.getSex())
				&& "2".equals(userInfo.getSex())) {
			sexView.setText("女");
		}
		extraRow.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3) {
			if (data != null && data.hasExtra("key_btye")) {
				byte[] bytes = data.getByteArrayExtra("key_btye");
				if (bytes != null) {
					uploadAvatar(this, bytes);
				}
			}
		} else if (requestCode == 4) {
			if (data != null) {
				List<UploadFileBean> picList = (List<UploadFileBean>) data
						.getSerializableExtra("mImglist");
				if (picList == null || picList.size() == 0) {
					return;
				}
				cropImage(picList.get(0).getFilePath(), picList.get(0)
						.getMediaId());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so a bind or unbind done on a WebView page shows when the
		// user comes back.
		mobileView.setText(userInfo.getUsername());
		if (userInfo.isBindPhone()) {
			phoneStatusView.setText("已绑定");
		} else {
			phoneStatusView.setText((CharSequence) null);
		}
		arrowView.setVisibility(View.VISIBLE);
		nameRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditinfoActivity.this.startActivity(new Intent(EditinfoActivity.this, ModifyNameActivity.class));
			}
		});
	}

	/**
	 * Needs districtNames to be loaded and no animation to be running. The street wheel is filled
	 * from the district at districtIndex, and both wheels are placed on the saved indexes.
	 */
	private void showDistrictPicker() {
		if (districtNames == null || !pickerIdle) {
			return;
		}
		View nullView = LayoutInflater.from(this).inflate(R.layout.choose_area_type, null);
		districtWheel = (WheelView) nullView.findViewById(R.id.forums);
		townWheel = (WheelView) nullView.findViewById(R.id.types);
		districtWheel.setAdapter(new OptionAdapter(this, districtNames));
		ArrayList<String> streets = this.streetData.getData().get(districtIndex).getLocate_jie();
		this.setTownAdapter(streets);
		districtWheel.setCurrentItem(districtIndex);
		townWheel.setCurrentItem(townIndex);
		districtWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changing the district replaces the street list and resets the street to the
				// first entry, so townIndex never points past a shorter list.
				ArrayList<String> streets = streetData.getData().get(newValue).getLocate_jie();
				setTownAdapter(streets);
				districtIndex = newValue;
				townIndex = 0;
				townWheel.setCurrentItem(0);
			}
		});
		townWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				townIndex = newValue;
			}
		});
		// For example, districtIndex 2 with townIndex 0 sends the third district's name with its
		// first street. A district with no streets sends an empty street. Any exception leaves
		// both as "", and since neither is null the area fields are still sent.
		nullView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String district = "";
				String street = "";
				try {
					StreetBean bean = streetData.getData().get(districtIndex);
					district = bean.getLocate_qu();
					if (!bean.getLocate_jie().isEmpty()) {
						street = bean.getLocate_jie().get(townIndex);
					}
				} catch (Exception e) {
				}
				updateProfile(null, district, street, null);
				dismissPicker();
			}
		});
		nullView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissPicker();
			}
		});
		TextView title = (TextView) nullView.findViewById(com.sina.weibo.sdk.R.id.title);
		title.setText("所在地区");
		this.showPicker(nullView);
	}

	/**
	 * Ignored while an animation runs. Both views animate out, and when the slide-down ends, the
	 * actual dismiss and the reset of pickerIdle are posted to a Handler, so they run after the
	 * animation callback returns.
	 */
	private void dismissPicker() {
		if (!pickerIdle) {
			return;
		}
		pickerIdle = false;
		if (backgroundView != null) {
			Animation fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			backgroundView.startAnimation(fadeOutAnim);
		}
		// When wheelWrapView is null, nothing ever resets pickerIdle or dismisses the popup.
		if (wheelWrapView != null) {
			Animation slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.iphone_ui_out);
			wheelWrapView.startAnimation(slideDownAnim);
			slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					new Handler().post(new Runnable() {
						public void run() {
							pickerIdle = true;
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
						}
					});
				}
			});
		}
	}

}

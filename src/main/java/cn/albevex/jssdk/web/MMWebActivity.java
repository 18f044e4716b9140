/*
 * Runs an in-app browser screen: it reads a URL and title from the launching Intent, sets up the
 * web view and two JavaScript bridges, and loads the page. Page callbacks keep currentUrl, a title
 * list indexed by history position, and the nav bar state up to date. Back and close presses
 * mostly go to the page first through checkPopPreStep. The page's answer comes back through
 * WebBaseListener and leads either to toKeyDown, which steps back in history, or to destoryView,
 * which tears the screen down. toKeyDown asks estimateUrl whether an "mmforce" query parameter
 * calls for reloading the entry URL instead of going back; when it does, needClearHistory makes
 * the next history update wipe history.
 */
package cn.albevex.jssdk.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.albevex.jssdk.AppJsInterface;
import cn.albevex.jssdk.R;
import cn.albevex.jssdk.WebViewBaseInterface;
import cn.albevex.jssdk.bean.GoBackCallBackBean;
import cn.albevex.jssdk.bean.IsRefresWebBean;
import cn.albevex.jssdk.bean.OpenNewWebInforModel;
import cn.albevex.jssdk.inteface.CloseJavaScriptInterface;
import cn.albevex.jssdk.listener.BaseListener;
import cn.albevex.jssdk.util.ApplicationUtil;
import cn.albevex.jssdk.util.ImageUtil;
import cn.albevex.jssdk.util.JssdkMoreUtil;
import cn.albevex.jssdk.view.SuperSwipeRefreshLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class MMWebActivity extends Activity {
	/**
	 * urlPath holds the "urlpath" extra and may be null when the extra is missing; getVolleyTag
	 * fills volleyTag lazily.
	 */
	public String urlPath = "", volleyTag;
	public WebSettings webSetting;
	public MMWebView mWebView;
	public String currentUrl = "";
	public ImageView mBottomButton;
	public TextView mRightButton1;
	public TextView mRightButton2;
	public TextView tv_back;
	public TextView tv_close;
	public TextView mRightShare;
	public RelativeLayout top;
	/**
	 * Read and reset only in toKeyDown; when true, back skips two history entries instead of one.
	 */
	protected boolean wxpaySuccess = false;
	public TextView titleTv;
	public View shareView;
	/**
	 * Passed to both JavaScript bridges, so page calls can post message 0 (tear down) or 9
	 * (dismiss share dialog) to MyHandler.
	 */
	protected MyHandler mHandler = new MyHandler(this);
	public WebViewBaseInterface mWebViewBaseInterface;
	public AppJsInterface appJsInterface;
	public boolean isRegist;
	public int isBackToClose;
	public SuperSwipeRefreshLayout mSuperSwipeRefreshLayout;
	protected AlertDialog mShareDialog;
	public FrameLayout videoFrameLayout;
	/**
	 * Non-null only while a video is full screen; onKeyDown combines it with landscape orientation
	 * to decide whether back should just leave full screen.
	 */
	public IX5WebChromeClient.CustomViewCallback customViewCallback;
	private View statusBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mama_web);
		init();
		// init may already have called finish (no Intent, or an external-browser URL), so the load
		// is skipped then, and also when urlPath is null.
		if (!isFinishing() && urlPath != null) {
			mWebView.loadUrl(urlPath);
		}
	}

	/**
	 * Order matters: views must exist before initData writes mWebView.indexUrl, and before initJS
	 * hands buttons to the bridges; doSomething runs last to set the icons.
	 */
	private void init() {
		initView();
		initViewEvents();
		initData();
		initWebView();
		initJS();
		initViewEvent();
		doSomething();
	}

	private void initShareJS() {

	}

	private void initView() {
		statusBar = findViewById(R.id.statusBar);
		// The placeholder view takes the system status bar's height, so content stays below the
		// status bar once onchangeNavBGColor switches to a full-screen layout.
		statusBar.getLayoutParams().height = ApplicationUtil.getStatusBarHeight(this);
		mBottomButton = findViewById(R.id.mBottomButton);
		mRightButton1 = findViewById(R.id.mRightButton1);
		mRightButton2 = findViewById(R.id.mRightButton2);
		mRightShare = findViewById(R.id.mRightShare);
		titleTv = findViewById(R.id.title);
		tv_close = findViewById(R.id.tv_close);
		tv_back = findViewById(R.id.tv_back);
		mWebView = findViewById(R.id.mWebView);
		shareView = findViewById(R.id.share_bottom_layout);//分享
		videoFrameLayout = findViewById(R.id.video);
		top = findViewById(R.id.top);
		mSuperSwipeRefreshLayout = findViewById(R.id.mSuperSwipeRefreshLayout);
	}

	/**
	 * Pull-to-refresh reloads the current page; onPageFinished and onResume stop the spinner
	 * again.
	 */
	private void initViewEvents() {
		if (mSuperSwipeRefreshLayout == null)
			return;
		//设置下拉刷新的监听
		mSuperSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				if (mWebView != null)
					mWebView.reload();

			}

			@Override
			public void onPullEnable(boolean enable) {

			}

			@Override
			public void onPullDistance(int distance) {

			}
		});
	}

	public void initData() {
		Intent intent = getIntent();
		// With no Intent there is no URL, so the screen shows a toast and finishes; onCreate then
		// sees isFinishing and loads nothing.
		if (intent == null) {
			Toast.makeText(this, "Error:Url is null!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		urlPath = intent.getStringExtra("urlpath");

		// Empty here; an override can rewrite urlPath before it is copied into currentUrl and
		// indexUrl.
		setUrlParams();
		currentUrl = urlPath;
		// indexUrl is the entry page that estimateUrl reloads when an mmforce value calls for it.
		mWebView.indexUrl = currentUrl;
		if (urlPath != null) {
			if (urlPath.contains("_OPEN_OTHER_BROWSER_")) {
				urlPath = urlPath.replaceAll("_OPEN_OTHER_BROWSER_", "");
				Uri uri = Uri.parse(urlPath);
				Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent2);
				finish();
				return;
			}
		}

		if (getIntent().hasExtra("title")) {
			String title = getIntent().getStringExtra("title");
			titleTv.setText(title);
		}

	}

	protected void setUrlParams() {

	}


	public void initJS() {
		// Both bridges share mHandler and get a fresh WebBaseListener, so page commands from
		// either one end up in the same activity callbacks.
		new CloseJavaScriptInterface(mHandler).add(mWebView);
		mWebViewBaseInterface = new WebViewBaseInterface(this, mHandler, mWebView, new RxPermissions(this));
		mWebViewBaseInterface.setBaseListener(getWebBaseListener());

		mWebViewBaseInterface.addRightView(mRightButton1, mRightButton2);
		mWebViewBaseInterface.addBottonView(mBottomButton);
		appJsInterface = new AppJsInterface(this, mHandler, new RxPermissions(this));
		appJsInterface.appendTo(mWebView);
		appJsInterface.setBottoms(mRightButton1, mRightButton2);
		// The native-back callback only shows the URL it receives as a toast.
		appJsInterface.setNativeBack(new JssdkMoreUtil.NativeBack() {
			@Override
			public void url(String url) {
				Toast.makeText(MMWebActivity.this, url, Toast.LENGTH_SHORT).show();
			}
		});
		appJsInterface.setBaseListener(getWebBaseListener());
		initShareJS();
	}

	public void initViewEvent() {
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close does not act directly: it asks the page with opt "2", and onGoBackCallBack
				// maps that answer to destoryView. The back button, by contrast, calls toKeyDown
				// at once.
				checkPopPreStep("2");
			}
		});

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toKeyDown();
			}
		});
	}

	public Object getVolleyTag() {
		// Built once from the identity hash code and then reused, e.g. a hashCode of 12345 gives
		// the tag "12345".
		if (TextUtils.isEmpty(volleyTag)) {
			volleyTag = String.valueOf(hashCode());
		}
		return volleyTag;
	}

	private void initWebView() {
		// Form data and the whole cache, disk files included, are cleared on every launch, so the
		// first load always comes from the network.
		mWebView.clearFormData();
		mWebView.clearCache(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.requestFocus();
		webSetting = mWebView.getSettings();
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		initWebViewListener();
	}

	private void initWebViewListener() {
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Focus is taken back on each touch so text inputs can get the keyboard; returning
				// false leaves the event to the web view for scrolling and taps.
				mWebView.requestFocus();
				return false;
			}
		});
		mWebView.setCustomWebViewClient(getMMWebViewClient());
		mWebView.setCustomWebWebChromeClient(getMMWebChromeClient());
		mWebView.setWebViewClientListener(this, new MMWebView.WebViewClientListener() {

			@Override
			public void onExternalPageRequest(final String url) {
			}

			@Override
			public void onDownloadRequested(final String url,
											final String userAgent, final String contentDisposition,
											final String mimetype, final long contentLength) {

				// Downloads are not handled in the app; the URL goes to whatever app handles
				// ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);

			}
		});
	}

	/**
	 * Factory methods let a subclass supply its own client classes.
	 */
	public MMWebViewClient getMMWebViewClient() {
		return new MMWebViewClient();
	}

	public MMWebChromeClient getMMWebChromeClient() {
		return new MMWebChromeClient();
	}

	public class MMWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// estimateUrl reads the mmforce parameter from this last finished URL.
			currentUrl = url;
			// After a forced reload of indexUrl, the first finished page clears the flag and
			// restores default caching, which estimateUrl may have set to LOAD_NO_CACHE.
			if (needClearHistory) {
				needClearHistory = false;
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			}

			if (mSuperSwipeRefreshLayout != null) {
				mSuperSwipeRefreshLayout.setRefreshing(false, 1);
			}

			if (appJsInterface != null) {
				// Each finished page's URL is reported to the JavaScript bridge.
				appJsInterface.loadUrl(currentUrl);
			}

			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Every new page starts with the right buttons hidden and nav colors and back icon
			// reset, so a page must ask for them again.
			hideRightButton();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (TextUtils.isEmpty(url))
				return super.shouldOverrideUrlLoading(view, url);
			// Any URL starting with "tel" opens the dialer instead of loading; the load is always
			// consumed, even if no dialer exists and the exception is swallowed.
			if(url.startsWith("tel")){
				try{
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				} catch (Exception e){

				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}


		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

		}


		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
										   boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
			if (needClearHistory) {
				mWebView.clearHistory();
			}

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any load that reports a certificate error is cancelled, so such a page never shows.
			handler.cancel();
		}

	}

	/**
	 * Entry i holds the title for back-forward history position i; toKeyDown trims it as the user
	 * steps back.
	 */
	private LinkedList<String> titleList = new LinkedList<String>();

	private void setTitle(String title) {
		if (title == null)
			return;

		try {

			// Only a null title is checked; the text shown comes from the current history item.
			// Example: at index 2 with 2 entries stored, the title is appended; with 4 stored,
			// entry 2 is overwritten.
			WebBackForwardList webBackForwardList = mWebView
					.copyBackForwardList();

			WebHistoryItem item = webBackForwardList.getCurrentItem();

			int currentPos = webBackForwardList.getCurrentIndex();
			final String webtitle = item.getTitle();
			if (titleList.size() > currentPos)
				titleList.set(currentPos, webtitle);
			else
				titleList.add(webtitle);
			titleTv.setText(webtitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public class MMWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

			setTitle(title);

		}

		//for video
		@Override
		public void onHideCustomView() {
			quitFullScreen();
		}

		//for video
		@Override
		public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
			setFullScreen(view, callback);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// The dialog cannot be dismissed, so the JsResult is always settled by OK or Cancel;
			// returning true tells the web view the app shows the prompt itself.
			AlertDialog.Builder b = new AlertDialog.Builder(MMWebActivity.this);
			b.setMessage(message);
			b.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			b.setNeutralButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});
			b.setCancelable(false);
			b.create();
			b.show();
			return true;
		}

	}

	/**
	 * 是否需要清空历史缓存
	 */
	public boolean needClearHistory = false;

	/**
	 * 修正url，计算清空缓存，保证正确的返回上一部
	 */
	private boolean estimateUrl() {
		try {

			// Returns true only when it started a reload of indexUrl in place of going back.
			// Current URL with mmforce=back reloads the entry page; at history index 1, an entry
			// URL with mmforce=refresh reloads it; otherwise a previous entry with mmforce=refresh
			// turns caching off so the coming goBack fetches fresh.
			Uri uri = Uri.parse(currentUrl);
			String valueUrl = uri.getQueryParameter("mmforce");
			if (valueUrl != null && mWebView != null) {
				switch (valueUrl) {
					case "back":
						if (!TextUtils.isEmpty(mWebView.indexUrl)) {
							needClearHistory = true;
							mWebView.loadUrl(mWebView.indexUrl);
							return true;
						}
						break;
				}
			}
			if (mWebView != null) {
				if (mWebView.copyBackForwardList().getCurrentIndex() == 1) {
					if (!TextUtils.isEmpty(mWebView.indexUrl)) {
						String url = Uri.parse(mWebView.indexUrl).getQueryParameter("mmforce");
						if (!TextUtils.isEmpty(url)) {
							if ("refresh".equals(url)) {
								needClearHistory = true;
								mWebView.loadUrl(mWebView.indexUrl);
								return true;
							}
						}
					}
				} else {
					// Reached from toKeyDown only when canGoBack holds and the index isn't 1, so
					// the previous entry at index minus one exists.
					String uriString = mWebView.copyBackForwardList().getItemAtIndex(mWebView.copyBackForwardList().getCurrentIndex() - 1).getUrl();
					if (!TextUtils.isEmpty(uriString)) {
						String preUri = Uri.parse(uriString).getQueryParameter("mmforce");

						if (preUri != null) {
							switch (preUri) {
								case "back":
									break;
								case "refresh":
									mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
									break;
								default:
									break;
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 跳转
	 */
	public static void toStartActivity(Activity activity, String title, String url, int requestCode) {
		// An empty URL starts nothing; the result later reaches the caller's onActivityResult with
		// requestCode.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(activity, MMWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("urlpath", url);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 右边按钮消失
	 */
	private void hideRightButton() {
		if (mRightButton1 != null) {
			mRightButton1.setVisibility(View.GONE);
		}

		if (mRightButton2 != null) {
			mRightButton2.setVisibility(View.GONE);
		}

		chageNavReset();
	}

	/**
	 * 退出
	 */
	public boolean toKeyDown() {
		// Returns true when back was handled inside the page; otherwise it steps two entries or
		// tears down and returns false. Example: titles ["Home","List","Detail"] become
		// ["Home","List"] after goBack, and "List" is shown; a single entry is kept. When
		// estimateUrl reloads, the list is reset to its first title.
		if (mWebView.canGoBack()) {
			if (!wxpaySuccess) {
				wxpaySuccess = false;
				hideRightButton();
				if (estimateUrl()) {
					if (titleList != null && titleList.size() > 0) {
						if (titleTv != null) {
							titleTv.setText(titleList.getFirst());
							titleList.clear();
							titleList.add(titleTv.getText().toString());
							return true;
						}
					}
				}
				mWebView.goBack();

				if (titleList != null && titleList.size() > 0) {
					if (titleTv != null) {
						if (titleList.size() == 1) {
							titleTv.setText(titleList.getLast());
						} else {
							titleList.removeLast();//只要点击了返回按钮就移除一项
							titleTv.setText(titleList.getLast());
						}
					}
				}
				return true;
			}
			wxpaySuccess = false;
			// Skips two entries only if history allows it; otherwise nothing moves.
			if (mWebView.canGoBackOrForward(-2)) {
				mWebView.goBackOrForward(-2);
			}
		} else {
			// No history left, so the screen is torn down and closed.
			destoryView();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// During landscape video, back only leaves full screen.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && customViewCallback != null) {
				quitFullScreen();
				return true;
			}
			// Any other back press goes to the page first with opt "1"; the key is always
			// consumed.
			checkPopPreStep("1");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The file picker result reaches the web view only when its request code matches; every
		// result is also offered to the photo handler with its request code.
		if (mWebView != null && mWebView.mRequestCodeFilePicker == requestCode) {
			mWebView.onActivityResult(requestCode, resultCode, data);
		}
		if (mWebViewBaseInterface != null)
			mWebViewBaseInterface.formSelectPhoto(requestCode, data);
	}


	public void checkPopPreStep(String opt) {
		WebViewBaseInterface.loadJsPopPreviousStep(mWebView, opt);
	}

	protected void destoryView() {
		// Pauses, stops and destroys the web view before leaving; exceptions are logged so
		// onBackPressed still runs.
		if (mWebView != null) {
			onPauseForWebView();
			try {
				mWebView.stopLoading();
				mWebView.clearHistory();
				mWebView.clearFormData();
				mWebView.clearCache(true);
				mWebView.removeAllViews();
				mWebView.clearView();
				mWebView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// onBackPressed empties the decor view and then finishes.
		onBackPressed();

	}

	protected void doSomething() {
		tv_back.setVisibility(View.VISIBLE);
		// setCompoundDrawables draws using the drawable's bounds, so the 22dp square must be set
		// first.
		Drawable mDrawable1 = getResources().getDrawable(R.drawable.top_web_icon_close);
		mDrawable1.setBounds(0, 0, ImageUtil.dip2px(this, 22), ImageUtil.dip2px(this, 22));
		tv_close.setCompoundDrawables(mDrawable1, null, null, null);
	}

	protected void chageNavReset() {
		// Runs on every page start through hideRightButton, undoing colors and icons set by the
		// nav callbacks in WebBaseListener.
		top.setBackgroundColor(ContextCompat.getColor(this, R.color.web_bg));
		statusBar.setBackgroundColor(ContextCompat.getColor(this, R.color.web_status_color));
		titleTv.setTextColor(ContextCompat.getColor(this, R.color.web_title_color));
		Drawable drawable1 = ContextCompat.getDrawable(this, R.drawable.top_web_back_selector);
		drawable1.setBounds(0, 0, ImageUtil.dip2px(this, 21), ImageUtil.dip2px(this, 21));
		tv_back.setCompoundDrawables(drawable1, null, null, null);


	}

	@Override
	public void finish() {
		super.finish();
		try {

			// After finishing, all views are removed from the decor view; failures are only
			// logged.
			if (getWindow() != null && getWindow().getDecorView() != null)
				((ViewGroup) getWindow().getDecorView()).removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			try {
				mWebView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		((ViewGroup) getWindow().getDecorView()).removeAllViews();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseForWebView();
	}

	private void onPauseForWebView() {
		try {
			// The web view's pause method is looked up by name through reflection; if it is
			// absent, the exception is logged and nothing else happens.
			Method onPause = mWebView.getClass().getMethod("onPause");
			onPause.invoke(mWebView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Resume counterpart through reflection, after which any leftover refresh spinner is
			// stopped.
			Method onPause = mWebView.getClass().getMethod("onResume");
			onPause.invoke(mWebView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mSuperSwipeRefreshLayout != null) {
			mSuperSwipeRefreshLayout.setRefreshing(false, 1);
		}
	}


	/**
	 * Holds the activity weakly so queued messages don't keep a closed screen alive; what 9
	 * dismisses the share dialog, 0 tears down, and any other value is ignored.
	 */
	public static class MyHandler extends Handler {
		WeakReference<MMWebActivity> mActivity;

		MyHandler(MMWebActivity activity) {
			mActivity = new WeakReference<MMWebActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final MMWebActivity theActivity = mActivity.get();
			switch (msg.what) {
				case 9:
					if (theActivity.mShareDialog != null) {
						theActivity.mShareDialog.dismiss();
					}
					break;
				case 0:
					theActivity.destoryView();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 全屏显示
	 */
	private void setFullScreen(View view, IX5WebChromeClient.CustomViewCallback callback) {
		// Ignored when either argument is null; otherwise it swaps the web view and top bar for
		// the video view in landscape full screen and keeps the callback for quitFullScreen.
		if (callback == null || view == null) {
			return;
		}
		customViewCallback = callback;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.setVisibility(View.GONE);
				top.setVisibility(View.GONE);
				videoFrameLayout.addView(view);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		});
	}

	/**
	 * 退出全屏显示
	 */
	private void quitFullScreen() {
		// Does nothing outside full screen; it reverses setFullScreen and nulls the callback so
		// onKeyDown stops treating back as leaving video.
		if (customViewCallback != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					customViewCallback.onCustomViewHidden();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().setAttributes(attrs);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

					videoFrameLayout.removeAllViews();
					mWebView.setVisibility(View.VISIBLE);
					top.setVisibility(View.VISIBLE);
					customViewCallback = null;
				}
			});
		}
	}

	public void SingleWebCloseResult(String url) {
		// url is only checked for emptiness; its value never reaches the page, which just gets
		// Mama.newWebCloseResult() called.
		if (TextUtils.isEmpty(url) || mWebView == null) {
			return;
		}
		mWebView.loadUrl("javascript:Mama.newWebCloseResult()");
	}

	/**
	 * 网页公共dialog回调
	 */
	public WebBaseListener getWebBaseListener() {
		return new WebBaseListener();
	}

	/**
	 * Receives commands from both JavaScript bridges; each override calls super before acting.
	 */
	public class WebBaseListener extends BaseListener {
		@Override
		public void onWebFinishClick() {
			super.onWebFinishClick();
			// Reports RESULT_OK to the caller before tearing down.
			setResult(Activity.RESULT_OK);
			destoryView();
		}

		@Override
		public void onWebGoBackClick() {
			super.onWebGoBackClick();
			toKeyDown();
		}

		@Override
		public void onGoBackCallBack(GoBackCallBackBean goBackCallBackBean) {
			super.onGoBackCallBack(goBackCallBackBean);
			// Null answer tears down; status "1" does nothing; otherwise opt "1" steps back and
			// opt "2" tears down, and any other opt is ignored.
			if (goBackCallBackBean == null) {
				destoryView();
			} else if (!"1".equals(goBackCallBackBean.getStatus())) {
				if ("1".equals(goBackCallBackBean.getOpt())) {
					toKeyDown();
				} else if ("2".equals(goBackCallBackBean.getOpt())) {
					destoryView();
				}
			}
		}

		@Override
		public void isOpenDragRefresh(IsRefresWebBean openDragBean) {
			super.isOpenDragRefresh(openDragBean);
			if (openDragBean == null || openDragBean.data == null) {
				return;
			}

			if (mSuperSwipeRefreshLayout == null) {
				return;
			}
			// isOpen 0 turns pull-to-refresh off; any other value turns it on.
			if (openDragBean.data.isOpen == 0) {
				mSuperSwipeRefreshLayout.setEnabled(false);
			} else {
				mSuperSwipeRefreshLayout.setEnabled(true);
			}
		}


		@Override
		public void onchangeNavBGColor(final String colorStr) {
			super.onchangeNavBGColor(colorStr);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// An empty string is ignored; an unparseable one falls back to
					// web_status_color. Only the exact text "#ffffff" keeps the status bar at its
					// default; "#FFFFFF" paints it white.
					if (TextUtils.isEmpty(colorStr)) {
						return;
					}
					ApplicationUtil.fullScreen(MMWebActivity.this);
					statusBar.setVisibility(View.VISIBLE);
					int color;
					try {
						color = Color.parseColor(colorStr);
					} catch (IllegalArgumentException iae) {
						color = ContextCompat.getColor(MMWebActivity.this, R.color.web_status_color);
					}
					top.setBackgroundColor(color);
					if ("#ffffff".equals(colorStr)) {
						statusBar.setBackgroundColor(ContextCompat.getColor(MMWebActivity.this, R.color.web_status_color));
					} else {
						statusBar.setBackgroundColor(color);
					}
				}
			});

		}

		@Override
		public void changeNavTitleColor(final String colorStr) {
			super.changeNavTitleColor(colorStr);
			// An invalid color leaves the title color unchanged.
			if (TextUtils.isEmpty(colorStr)) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						titleTv.setTextColor(Color.parseColor(colorStr));
					} catch (IllegalArgumentException iae) {
						iae.printStackTrace();
					}
				}
			});
		}

		@Override
		public void changeNavBackButtonColor(final String string) {
			super.changeNavBackButtonColor(string);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The string is loaded by Glide as an image source at 96x96, then shown 18dp
					// square on the back button; chageNavReset restores it on the next page.
					com.bumptech.glide.Glide.with(MMWebActivity.this).load(string).into(new SimpleTarget<Drawable>(96, 96) {

						@Override
						public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
							mWebView.post(new Runnable() {
								@Override
								public void run() {
									resource.setBounds(0, 0, ImageUtil.dip2px(MMWebActivity.this, 18), ImageUtil.dip2px(MMWebActivity.this, 18));
									tv_back.setCompoundDrawables(resource, null, null, null);
								}
							});

						}
					});
				}
			});
		}

		@Override
		public void changeNavShareButtonColor(String string) {
			super.changeNavShareButtonColor(string);
		}

		@Override
		public void openNewWeb(OpenNewWebInforModel openNewWebInforModel) {
			super.openNewWeb(openNewWebInforModel);
			if (openNewWebInforModel != null) {
				// A null model opens nothing; otherwise its title, URL and isBackToClose go to
				// SingleWebActivity.
				SingleWebActivity.toStartActivity(MMWebActivity.this, openNewWebInforModel.title, openNewWebInforModel.url, openNewWebInforModel.isBackToClose);
			}
		}
	}
}

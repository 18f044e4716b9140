/*
 * Dialog that shows a Geetest captcha page in a WebView. onCreate sizes a square view from the
 * screen size. It then builds the page URL from the VerifyCodeBean's captcha id, challenge and
 * status, plus product, debug flag and width, and registers a JavaScript bridge. The page reports
 * back through JSInterface.gtCallBack: code 1 dismisses the dialog and reports success to the
 * listener, and any other numeric code reports failure. The debug flag is read only in onCreate,
 * so setDebug must come before the dialog is first shown, while the listener is read at callback
 * time.
 */
package cn.albevex.cityquan.http.passport;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.albevex.cityquan.util.ScreenUtil;

public class GtDialog extends Dialog {
	private GtVerifyListener listener;
	private String baseUrl = "https://static.geetest.com/static/appweb/app-index.html";
	private VerifyCodeBean verifyCode;
	private String product = "embed";
	private Boolean debug = false;
	Activity activity;

	public GtDialog(Activity context, VerifyCodeBean gt) {
		super(context);
		activity = context;
		verifyCode = gt;
	}
	
	public void setDebug(Boolean debug) {
		this.debug = debug;
	}

	public void setListener(GtVerifyListener l) {
		listener = l;
	}

	@Override
	protected void onCreate(Bundle sis) {
		super.onCreate(sis);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final WebView gtView = new WebView(getContext());
		gtView.setHorizontalScrollBarEnabled(false);
		gtView.setVerticalScrollBarEnabled(false);
		setContentView(gtView);
		ViewGroup.LayoutParams params = gtView.getLayoutParams();

		int screenWidth = ScreenUtil.getScreenWidth(activity);
		int screenHeight = ScreenUtil.getScreenHeight(activity);
		float density = getContext().getResources().getDisplayMetrics().density;
		int dialogWidth = 0;
		// Landscape uses 3/4 of the height, portrait the full width, then 4/5 of that; e.g.
		// 1080x1920 at density 3 gives 864 px, which is 288 units after dividing by density.
		if (screenHeight < screenWidth) {
			dialogWidth = screenHeight * 3 / 4;
		} else {
			dialogWidth = screenWidth;
		}
		dialogWidth = dialogWidth * 4 / 5;

		int dialogPxWidth = (int) (dialogWidth / density + 0.5f);
		// Below 320 density-independent units the width is raised to about 319.5 units; in the
		// example, 288 becomes (int)(3*319.5) = 958 px.
		if (dialogPxWidth < 320) {
			dialogWidth = (int) (density * 319.5f);
		}
		params.width = dialogWidth;
		// Height equals width, so the web view is square.
		params.height = dialogWidth;
		gtView.setLayoutParams(params);
		// The page gets the width in density-independent units, rounded: 958/3 + 0.5 gives 319.
		int webDialogWidth = (int) (dialogWidth / density + 0.5f);
		String url = baseUrl + "?gt=" + verifyCode.getGeetest_captcha_id()
				+ "&challenge=" + verifyCode.getGeetest_challenge()
				+ "&product=" + product + "&debug=" + debug + "&width="
				+ webDialogWidth + "&success="
				+ verifyCode.getGeetest_status();
		WebSettings settings = gtView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		// Page scripts call the bridge under the name "JSInterface"; this needs the JavaScript
		// setting enabled above.
		gtView.addJavascriptInterface(new JSInterface(), "JSInterface");
		gtView.loadUrl(url);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public class JSInterface {
		@JavascriptInterface
		public void gtCallBack(String code, String result, String message) {
			try {
				// A non-numeric code is caught and logged, and the listener is not called.
				int c = Integer.parseInt(code);
				if (c == 1) {
					// On success the dialog is dismissed before the listener runs; on failure it
					// stays open.
					dismiss();
					if (listener != null) {
						listener.onResult(true, verifyCode, result);
					}
				} else {
					if (listener != null) {
						listener.onResult(false, verifyCode, result);
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	public static interface GtVerifyListener {
		public void onResult(boolean isSuccess, VerifyCodeBean gt, String result);
	}
}

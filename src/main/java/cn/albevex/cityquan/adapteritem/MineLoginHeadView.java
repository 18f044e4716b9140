/*
 * Header shown when no one is logged in: offers login, registration and settings. openRegister
 * uses the stored reg_goto preference to choose between a registration web page and the native
 * register screen. The subclass attaches the click handlers and calls onViewsReady once they are
 * all set.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;

import app.prefs.PrivatePrefs;
import app.request.RequestParamUtils;

import cn.albevex.cityquan.activity.LoginActivity_;
import cn.albevex.cityquan.activity.RegisterActivity_;
import cn.albevex.cityquan.activity.SettingActivity;
import cn.albevex.cityquan.activity.WebViewActivity;
import cn.albevex.cityquan.interfaces.AdapterItemView;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.NetworkUtils;
import cn.albevex.cityquan.util.UrlConstants;

import config.ApiPaths;

import sign.DimenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 未登录
 *
 */
public class MineLoginHeadView extends AdapterItemView {
	Button loginButton, registerButton;
	ImageView iconView;


	public MineLoginHeadView(Context context) {
		super(context);
	}

	@Override
	public void bindData(Object data) {
		// Nothing is bound here; the header's content does not depend on the data.
		super.bindData(data);
	}

	/**
	 * 登录。
	 */
    void openLogin() {
		EventTracker.logEvent(context, "me_login");
		Intent intent = new Intent(context, LoginActivity_.class);
		context.startActivity(intent);
	}

	/**
	 * 注册。
	 */
	void openRegister() {
		EventTracker.logEvent(context, "me_register");
		String url = PrivatePrefs.getInstance(context).getString("reg_goto");
		// Only "1", in any case, selects the web flow. Any other value, null included, opens the
		// native register screen.
		if ("1".equalsIgnoreCase(url)) {
			// Builds the web page query from the theme colour plus signing parameters, then
			// appends it to the first-step registration URL.
			Map<String, Object> params = new HashMap<String, Object>();
			int textSize = 15;
			params.put("color", ApiPaths.THEME_COLOR);
			int backColor = 18;
			RequestParamUtils.addSignParams(params, DimenUtils.generateKey(textSize), backColor);
			url = NetworkUtils.appendQueryParams(UrlConstants.REGISTER_STEP1_URL, params);
			String title = "用户注册";
			WebViewActivity.invoke(context, url, title, WebViewActivity.TYPE_WEB_REG);
		} else {
			Intent intent = new Intent(context, RegisterActivity_.class);
			context.startActivity(intent);
		}
		
	}

	/**
	 * Same as openLogin but without logging an event; the subclass wires it to the icon.
	 */
	void openLoginPage(){
		Intent intent = new Intent(context, LoginActivity_.class);
		context.startActivity(intent);
	}

    void openSettings() {
		SettingActivity.invoke(context);
	}

	/**
	 * Empty hook, run after all click handlers are wired.
	 */
	public void onViewsReady() {

	}
}

package app.popup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.user.UserSession;
import cn.albevex.cityquan.activity.LoginActivity;
import cn.albevex.cityquan.activity.PostDetailActivity;
import cn.albevex.cityquan.activity.WebViewActivity;
import cn.albevex.cityquan.bean.BannerBean;

/**
 * Opens what a home banner points at, and guards actions that need a signed-in user.
 */
public class BannerClickHandler {

    private BannerClickHandler() {
    }

    /**
     * A banner with a link opens it in the web page screen; one with a thread id opens the
     * thread.
     */
    public static void onBannerClick(Context context, BannerBean banner) {
        if (context == null || banner == null) {
            return;
        }
        if (!TextUtils.isEmpty(banner.getUrl())) {
            WebViewActivity.invoke(context, banner.getUrl(), banner.getTitle());
        } else if (!TextUtils.isEmpty(banner.getTid())) {
            PostDetailActivity.invoke(context, banner.getTid(), banner.getSite());
        }
    }

    /**
     * True when nobody is signed in; the login screen is then opened and the caller stops.
     */
    public static boolean checkLogin(Activity activity) {
        if (UserSession.getInstance(activity).hasUid()) {
            return false;
        }
        LoginActivity.invoke(activity);
        return true;
    }
}

/*
 * Decides whether an ad link can be opened here or must be handled by the calling app. APK links
 * over HTTP and non-HTTP URLs outside a fixed list of app schemes are opened with an ACTION_VIEW
 * intent. Plain web links and the listed app schemes return false so the caller can deal with
 * them.
 */
package cn.albevex.sdk.ad.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UrlOpener {

    /**
     * @return 是否执行完成
     */
    public static boolean openUrl(Activity activity, String url) {
        if (url.startsWith("http")) {
         if (url.contains(".apk")) {
                startViewIntent(activity, url);
                return true;
            } else {
                //需要app解析
                return false;
            }
        } else {
            boolean appSchema = isAppScheme(url);
            if (!appSchema) {
                startViewIntent(activity, url);
            }
            return !appSchema;
        }
    }

    /**
     * Errors from startActivity, such as no matching handler, are swallowed, so openUrl's true
     * means the intent was attempted.
     */
    private static void startViewIntent(Activity activity, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {

        }
    }

    private static boolean isAppScheme(String url) {
        return url.startsWith("tbopen:")
                || url.startsWith("zhihu:")
                || url.startsWith("vipshop:")
                || url.startsWith("youku:")
                || url.startsWith("uclink:")
                || url.startsWith("ucbrowser:")
                || url.startsWith("newsapp:")
                || url.startsWith("sinaweibo:")
                || url.startsWith("suning:")
                || url.startsWith("qtt:");
    }
}

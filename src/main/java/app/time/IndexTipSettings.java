/*
 * Reads and writes four strings in PrivatePrefs, one fixed key each, with no caching, parsing or
 * validation. Each getter shares its key literal with the matching setter, so changing the key in
 * only one of the pair breaks the round trip. Values are stored exactly as passed. What a getter
 * returns for a key never written is left to PrivatePrefs.
 */
package app.time;

import android.content.Context;

import app.prefs.PrivatePrefs;

public class IndexTipSettings {
    public static String getFollowMoreTip(Context context) {
        return PrivatePrefs.getInstance(context)
                .getString("index_follow_get_more_tip");
    }

    public static String getLoginTip(Context context) {
        return PrivatePrefs.getInstance(context)
                .getString("index_login_tip_key");
    }

    public static String getScrollToTopGuide(Context context) {
        return PrivatePrefs.getInstance(context)
                .getString("guide_index_scrolltotop");
    }

    public static String getCheckUserFollow(Context context) {
        return PrivatePrefs.getInstance(context)
                .getString("check_user_follow");

    }

    public static void setFollowMoreTip(Context context, String tid) {
        PrivatePrefs.getInstance(context)
                .putString("index_follow_get_more_tip", tid);
    }

    public static void setLoginTip(Context context, String tid) {
        PrivatePrefs.getInstance(context)
                .putString("index_login_tip_key", tid);
    }

    public static void setScrollToTopGuide(Context context, String tid) {
        PrivatePrefs.getInstance(context)
                .putString("guide_index_scrolltotop", tid);
    }

    public static void setCheckUserFollow(Context context, String tid) {
        PrivatePrefs.getInstance(context)
                .putString("check_user_follow", tid);
    }
}

package session;

import android.content.Context;

import app.user.UserSession;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.util.TimeErrandUtils;

/**
 * The passport session kept beside the user's profile: the "passport_information" saved at login
 * (uid, app_auth_token, ...) and its parsed copy in UserSession, which signed requests read the
 * token from. UserSession.logout clears the profile fields only.
 */
public final class SessionStore {

    private SessionStore() {
    }

    /** Drops the stored passport information, so no request carries the old token any more. */
    public static void clear() {
        Context context = MyApplication.getContext();
        TimeErrandUtils.putPrefString(context, "passport_information", "");
        UserSession.getInstance(context).parsePassportInfo("");
    }
}

package cn.albevex.cityquan.util;

import android.content.Context;
import android.text.TextUtils;

import app.user.UserSession;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.http.passport.PassportUserInfoBean;

/**
 * Stores a refreshed passport token: in the saved passport information and as the login hash.
 */
public class AuthTokenUtils {

    private AuthTokenUtils() {
    }

    /**
     * An empty token is ignored, so a bad reply never wipes the current login.
     */
    public static void saveAuthToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Context context = MyApplication.getContext();
        UserSession session = UserSession.getInstance(context);
        PassportUserInfoBean info = session.getPassportInfo();
        info.app_auth_token = token;
        TimeErrandUtils.putPrefString(context, "passport_information", info.toJsonString());
        session.setHash(token);
    }
}

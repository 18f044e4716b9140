/*
 * Holds the wx and qq login values in memory, backed by string keys in AppPrefs. Each getter loads
 * its field lazily and reads preferences while the field is null or empty. Each setter compares
 * the new value with the getter's result, skips unchanged non-null values, and otherwise updates
 * the field and commits it. The singleton keeps only the application context.
 */
package app.prefs;

import android.content.Context;
import android.text.TextUtils;

public class AuthTokens {

    private static AuthTokens instance;

    /**
     * Synchronized so that two threads racing on first use cannot build two instances; after that,
     * the context argument is ignored.
     */
    public static synchronized AuthTokens getInstance(Context context) {
        if (instance == null) {
            instance = new AuthTokens(context);
        }
        return instance;
    }

    private final Context context;
    private AuthTokens(Context context) {
        // Keeps the application context so that this long-lived singleton does not hold a
        // shorter-lived Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Each field is a cache that stays null until the first get or set and is refilled from
     * preferences whenever it is empty.
     */
    private String wxAccessToken;
    private String wxRefreshToken;
    private String wxOauthTime;
    private String wxUnionId;
    private String wxOpenId;
    private String wxExpiresIn;

    private String qqAccessToken;
    private String qqOpenId;
    private String qqExpiresIn;

    public String getQqAccessToken() {
        // Example: with nothing stored, AppPrefs returns "", the field stays empty, and every
        // later call reads preferences again until a non-empty token is set.
        if (TextUtils.isEmpty(qqAccessToken)) {
            qqAccessToken = AppPrefs.getInstanceWithContext(context).getString("qq_access_token");
        }
        return qqAccessToken;
    }

    public String getQqExpiresIn() {
        if (TextUtils.isEmpty(qqExpiresIn)) {
            qqExpiresIn = AppPrefs.getInstanceWithContext(context).getString("qq_expires_in");
        }
        return qqExpiresIn;
    }

    public String getQqOpenId() {
        if (TextUtils.isEmpty(qqOpenId)) {
            qqOpenId = AppPrefs.getInstanceWithContext(context).getString("qq_open_id");
        }
        return qqOpenId;
    }

    public String getWxAccessToken() {
        if (TextUtils.isEmpty(wxAccessToken)) {
            wxAccessToken = AppPrefs.getInstanceWithContext(context).getString("wx_access_token");
        }
        return wxAccessToken;
    }

    public String getWxExpiresIn() {
        if (TextUtils.isEmpty(wxExpiresIn)) {
            wxExpiresIn = AppPrefs.getInstanceWithContext(context).getString("wx_expires_in");
        }
        return wxExpiresIn;
    }

    public String getWxOauthTime() {
        if (TextUtils.isEmpty(wxOauthTime)) {
            wxOauthTime = AppPrefs.getInstanceWithContext(context).getString("wx_oauth_time");
        }
        return wxOauthTime;
    }

    public String getWxOpenId() {
        if (TextUtils.isEmpty(wxOpenId)) {
            wxOpenId = AppPrefs.getInstanceWithContext(context).getString("wx_open_id");
        }
        return wxOpenId ;
    }

    public String getWxRefreshToken() {
        if (TextUtils.isEmpty(wxRefreshToken)) {
            wxRefreshToken = AppPrefs.getInstanceWithContext(context).getString("wx_refresh_token");
        }
        return wxRefreshToken;
    }

    public String getWxUnionId() {
        if (TextUtils.isEmpty(wxUnionId)) {
            wxUnionId = AppPrefs.getInstanceWithContext(context).getString("wx_union_id");
        }
        return wxUnionId;
    }

    public void setQqAccessToken(String qqAccessToken) {
        // Calling the getter may load from preferences first; a null argument always skips the
        // equality test and is passed on to putString.
        if (qqAccessToken != null && qqAccessToken.equals(getQqAccessToken())) {
            return;
        }
        // The field is set before the write, so later getters return the new value without reading
        // preferences.
        this.qqAccessToken = qqAccessToken;
        // putString commits synchronously, so each changed value blocks on a disk write.
        AppPrefs.getInstanceWithContext(context).putString("qq_access_token", qqAccessToken);
    }

    public void setQqExpiresIn(String qqExpiresIn) {
        if (qqExpiresIn != null && qqExpiresIn.equals(getQqExpiresIn())) {
            return;
        }
        this.qqExpiresIn = qqExpiresIn;
        AppPrefs.getInstanceWithContext(context).putString("qq_expires_in", qqExpiresIn);
    }

    public void setQqOpenId(String qqOpenId) {
        if (qqOpenId != null && qqOpenId.equals(getQqOpenId())) {
            return;
        }
        this.qqOpenId = qqOpenId;
        AppPrefs.getInstanceWithContext(context).putString("qq_open_id", qqOpenId);
    }

    /**
     * The wx setters follow the same rule: only a non-null value equal to the current one is
     * skipped.
     */
    public void setWxAccessToken(String wxAccessToken) {
        if (wxAccessToken != null && wxAccessToken.equals(getWxAccessToken())) {
            return;
        }
        this.wxAccessToken = wxAccessToken;
        AppPrefs.getInstanceWithContext(context).putString("wx_access_token", wxAccessToken);
    }

    public void setWxExpiresIn(String wxExpiresIn) {
        if (wxExpiresIn != null && wxExpiresIn.equals(getWxExpiresIn())) {
            return;
        }
        this.wxExpiresIn = wxExpiresIn;
        AppPrefs.getInstanceWithContext(context).putString("wx_expires_in", wxExpiresIn);
    }

    /**
     * wx_oauth_time is stored and returned as a plain string and is never parsed here.
     */
    public void setWxOauthTime(String wxOauthTime) {
        if (wxOauthTime != null && wxOauthTime.equals(getWxOauthTime())) {
            return;
        }
        this.wxOauthTime = wxOauthTime;
        AppPrefs.getInstanceWithContext(context).putString("wx_oauth_time", wxOauthTime);
    }

    public void setWxOpenId(String wxOpenId) {
        if (wxOpenId != null && wxOpenId.equals(getWxOpenId())) {
            return;
        }
        this.wxOpenId = wxOpenId;
        AppPrefs.getInstanceWithContext(context).putString("wx_open_id", wxOpenId);
    }

    public void setWxRefreshToken(String wxRefreshToken) {
        if (wxRefreshToken != null && wxRefreshToken.equals(getWxRefreshToken())) {
            return;
        }
        this.wxRefreshToken = wxRefreshToken;
        AppPrefs.getInstanceWithContext(context).putString("wx_refresh_token", wxRefreshToken);
    }

    public void setWxUnionId(String wxUnionId) {
        if (wxUnionId != null && wxUnionId.equals(getWxUnionId())) {
            return;
        }
        this.wxUnionId = wxUnionId;
        AppPrefs.getInstanceWithContext(context).putString("wx_union_id", wxUnionId);
    }
}

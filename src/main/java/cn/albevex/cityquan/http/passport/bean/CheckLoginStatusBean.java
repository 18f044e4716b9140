package cn.albevex.cityquan.http.passport.bean;

/**
 * Reply of the checkLoginStatus operation: the refreshed passport token.
 */
public class CheckLoginStatusBean {
    private String app_auth_token;

    public String getApp_auth_token() {
        return app_auth_token;
    }

    public void setApp_auth_token(String app_auth_token) {
        this.app_auth_token = app_auth_token;
    }
}

package com.lorvotia.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lorvotia.bean.UserBean;

import app.user.UserSession;
import cn.albevex.cityquan.bean.UserInfoBean;

/**
 * The accounts signed in on this device. The one in use has status "1"; signing in another first sets every status to
 * "0" (updateStatus()).
 */
public class UserService {
    private static final String[] COLUMNS = {"username", "uid", "hashvalue", "status", "sinatoken", "qqtoken", "qqopenid"};
    private final DBOpenHelper helper;

    public UserService(Context context) {
        helper = DBOpenHelper.get(context);
    }

    /** The account in use, or null when nobody is signed in. */
    public UserBean findUsingUsrer() {
        Cursor c = helper.getReadableDatabase().query("user", COLUMNS, "status = ?", new String[]{"1"}, null, null, null);
        UserBean ub = null;
        if (c.moveToFirst()) {
            ub = new UserBean();
            ub.setUsername(c.getString(0));
            ub.setUid(c.getString(1));
            ub.setHashvalue(c.getString(2));
            ub.setStatus(c.getString(3));
            ub.setSinatoken(c.getString(4));
            ub.setQqtoken(c.getString(5));
            ub.setQqopenid(c.getString(6));
        }
        c.close();
        return ub;
    }

    /** Hands the account to the current app's session, whose editor (CirclePostsAddActivity) posts as its user. */
    public static void toSession(Context context, UserBean ub) {
        UserInfoBean user = new UserInfoBean();
        user.setUid(ub.getUid());
        user.setHash(ub.getHashvalue());
        user.setUsername(ub.getUsername());
        UserSession.save(context, user);
    }

    /** Whether this account has signed in on this device before. */
    public boolean isLoaded(String username) {
        Cursor c = helper.getReadableDatabase().query("user", COLUMNS, "username = ?", new String[]{username},
                null, null, null);
        boolean loaded = c.getCount() > 0;
        c.close();
        return loaded;
    }

    /** No account in use. */
    public void updateStatus() {
        ContentValues values = new ContentValues();
        values.put("status", "0");
        helper.getWritableDatabase().update("user", values, null, null);
    }

    /** This account in use. */
    public void updateStatus(String username) {
        update(username, "status", "1");
    }

    public void updateWeiboToken(String username, String token) {
        update(username, "sinatoken", token);
    }

    public void updateQQToken(String username, String token, String openid) {
        update(username, "qqtoken", token);
        update(username, "qqopenid", openid);
    }

    public void insertData(UserBean ub) {
        ContentValues values = new ContentValues();
        String[] row = {ub.getUsername(), ub.getUid(), ub.getHashvalue(), ub.getStatus(), ub.getSinatoken(),
                ub.getQqtoken(), ub.getQqopenid()};
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], row[i]);
        }
        helper.getWritableDatabase().replace("user", null, values);
    }

    private void update(String username, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        helper.getWritableDatabase().update("user", values, "username = ?", new String[]{username});
    }
}

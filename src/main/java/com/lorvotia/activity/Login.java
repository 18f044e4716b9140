/*
 * Checks the typed name and password, then LoginTh fetches the sign-in JSON off the UI thread and
 * handles the reply on it. Status "1" makes the account the one in use in UserService and moves to
 * the account screen through ActivityStackManager; any other status shows the server's msg.
 */
package com.lorvotia.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvotia.bean.UserBean;
import com.lorvotia.service.UserService;
import com.lorvotia.util.ActivityStackManager;
import com.lorvotia.util.HttpConnManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The old client's sign-in, opened when no account is in use: signs in with the forum name and password (in_login.php),
 * keeps the account as the one in use and opens the account screen; or opens a normal registration.
 */
public class Login extends BaseActivity implements View.OnClickListener {
    EditText username_edit, password_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        username_edit = (EditText) findViewById(R.id.username_edit);
        password_edit = (EditText) findViewById(R.id.password_edit);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed before the button is checked, so text of spaces only
        // counts as empty; the register button ignores them.
        String username = username_edit.getText().toString().trim();
        String password = password_edit.getText().toString().trim();
        if (v.getId() == R.id.register_btn) {
            Intent it = new Intent();
            it.putExtra("regTag", "normal");
            ActivityStackManager.getStackManager().goTo(it, Register.class);
        } else if (username.length() < 1) {
            Toast.makeText(this, "请填写用户名!", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 1) {
            Toast.makeText(this, "请填写密码!", Toast.LENGTH_SHORT).show();
        } else {
            new LoginTh().execute(username, password);
        }
    }

    class LoginTh extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
         * visible on the UI thread.
         */
        String username;

        @Override
        protected String doInBackground(String... params) {
            username = params[0];
            try {
                return HttpConnManager.getJsonString("https://ios.forum.example/api/in_login.php?clienttype=android&type=1&username="
                        + URLEncoder.encode(params[0], "UTF-8") + "&password=" + URLEncoder.encode(params[1], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result, as from the encoding failure above, stops with a toast before any
            // parsing.
            if (result == null) {
                Toast.makeText(Login.this, "连接失败或请求超时 ~", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject js = new JSONObject(result);
                // Any status other than the string "1" shows the server's msg; a missing status or
                // msg key throws JSONException, handled by the catch below.
                if (!js.getString("status").equals("1")) {
                    Toast.makeText(Login.this, js.getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                UserService us = new UserService(Login.this);
                // The check uses the typed name, while a new row takes its name, uid and hash from
                // the reply's data object.
                boolean loaded = us.isLoaded(username);
                UserBean ub = new UserBean();
                if (!loaded) {
                    ub.setUsername(js.getJSONObject("data").getString("username"));
                    ub.setUid(js.getJSONObject("data").getString("uid"));
                    ub.setHashvalue(js.getJSONObject("data").getString("hash"));
                    ub.setStatus("1");
                }
                // The same no-argument call the account screen uses to sign out runs first; only
                // then is this account marked, by name for a known row or through the new row
                // whose status is "1".
                us.updateStatus();
                if (loaded) {
                    us.updateStatus(username);
                } else {
                    us.insertData(ub);
                }
                Toast.makeText(Login.this, "登录成功~", Toast.LENGTH_SHORT).show();
                Intent it = new Intent();
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityStackManager.getStackManager().goTo(it, AccountMangerActivity.class);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(Login.this, "登录失败,服务器返回数据异常 ~", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

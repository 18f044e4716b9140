/*
 * Lets a user who has signed in with Sina Weibo either link that Weibo account to an existing
 * forum account or go on to register a new one. onCreate reads the Weibo token and uid from the
 * launching intent and starts ReqWeiboTh, which fetches the Weibo profile into the activity's
 * fields in the background. The register button forwards those fields to Register. The bind button
 * checks the typed username and password and starts BindWeiboTh, which posts the profile and
 * credentials to the forum and, on success, caches the account locally before moving to
 * AccountMangerActivity.
 */
package com.lorvotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvotia.bean.UserBean;
import com.lorvotia.service.UserService;
import com.lorvotia.util.ActivityStackManager;
import com.lorvotia.util.HttpConnManager;
import com.weibo.net.Token;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindSina extends BaseActivity implements OnClickListener {
	EditText username_edit, password_edit;
	Button register_btn, bind_btn;
	private Weibo weibo;
	// 用于绑定的账号
	private String username, password, weibo_uid, weibo_token;
	// 用于注册的新浪参数
	private String screen_name, name, province, city, location, url,
			profile_image_url, domain, gender, created_at, avatar_large,
			verified;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindsina);
		init();

		// Started after init because the request needs the token and uid that init reads from the
		// intent.
		new ReqWeiboTh().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			// Hands every profile field and the Weibo credentials to Register, with regTag "sina"
			// marking the source; if the profile fetch failed or is still running, the profile
			// extras are null.
			Intent it = new Intent();
			it.putExtra("regTag", "sina");
			it.putExtra("screen_name", screen_name);
			it.putExtra("weibo_name", name);
			it.putExtra("province", province);
			it.putExtra("city", city);
			it.putExtra("weibo_location", location);
			it.putExtra("url", url);
			it.putExtra("profile_image_url", profile_image_url);
			it.putExtra("domain", domain);
			it.putExtra("gender", gender);
			it.putExtra("created_at", created_at);
			it.putExtra("avatar_large", avatar_large);
			it.putExtra("verified", verified);
			it.putExtra("weibo_uid", weibo_uid);
			it.putExtra("weibo_token", weibo_token);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ActivityStackManager.getStackManager().goTo(it, Register.class);
			break;
		case R.id.bind_btn:
			// Whitespace-only input counts as empty because isEmpty trims before checking the
			// length.
			if (isEmpty(username_edit)) {
				Toast.makeText(this, "请填写用户名!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isEmpty(password_edit)) {
				Toast.makeText(this, "请填写密码!", Toast.LENGTH_SHORT).show();
				return;
			}
			// The stored values are trimmed, so leading or trailing spaces in the password are
			// dropped before sending.
			username = username_edit.getText().toString().trim();
			password = password_edit.getText().toString().trim();

			new BindWeiboTh().execute();
			break;
		}
	}

	/**
	 * Returns true when the trimmed text has no characters, e.g. "   " trims to length 0 and gives
	 * true.
	 */
	boolean isEmpty(EditText et) {
		String text = et.getText().toString().trim();
		if (text.length() < 1) {
			return true;
		} else {
			return false;
		}
	}

	void init() {
		weibo = Weibo.getInstance();
		weibo_token = getIntent().getStringExtra("weibo_token");
		weibo_uid = getIntent().getStringExtra("weibo_uid");

		username_edit = (EditText) findViewById(R.id.username_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);
		bind_btn = (Button) findViewById(R.id.bind_btn);
		bind_btn.setOnClickListener(this);
	}

	class ReqWeiboTh extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(BindSina.this, null, "正在获取你的新浪微博个人信息...");
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = "https://api.weibo.com/2/users/show.json";
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("access_token", weibo_token);
			bundle.add("uid", weibo_uid);
			String userinfo;
			try {
				// Requests the profile with GET, supplying the token both as a parameter and as
				// the Token argument.
				userinfo = weibo.request(BindSina.this, url, bundle, "GET",
						new Token(weibo_token));
				try {
					JSONObject js = new JSONObject(userinfo);
					// getString throws JSONException for any absent key, so one missing field
					// leaves the later fields unset and the task returns null, which shows the
					// failure toast.
					screen_name = js.getString("screen_name");
					name = js.getString("name");
					province = js.getString("province");
					city = js.getString("city");
					location = js.getString("location");
					// Qualified with BindSina.this because the local url above shadows the field.
					BindSina.this.url = js.getString("url");
					profile_image_url = js.getString("profile_image_url");
					domain = js.getString("domain");
					gender = js.getString("gender");
					created_at = js.getString("created_at");
					avatar_large = js.getString("avatar_large");
					verified = js.getString("verified");
					// The raw response only serves as a non-null success flag for onPostExecute.
					return userinfo;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (WeiboException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result == null) {
				Toast.makeText(BindSina.this, "获取新浪微博个人信息失败 ~",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class BindWeiboTh extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(BindSina.this, null, "正在绑定账号...");
		}

		@Override
		protected String doInBackground(Void... params) {

			HashMap<String, String> map = new HashMap<String, String>();
			// A fixed source of "2" goes with the Weibo uid and profile; username and password are
			// the trimmed values saved in onClick just before this task started.
			map.put("source", "2");
			map.put("uid", weibo_uid);
			map.put("screen_name", screen_name);
			map.put("name", name);
			map.put("province", province);
			map.put("city", city);
			map.put("location", location);
			map.put("url", url);
			map.put("profile_image_url", profile_image_url);
			map.put("domain", domain);
			map.put("gender", gender);
			map.put("created_at", created_at);
			map.put("avatar_large", avatar_large);
			map.put("verified", verified);
			map.put("username", username);
			map.put("password", password);
			// A null result is reported in onPostExecute as a connection failure or timeout.
			return HttpConnManager.submitByPost(
					"https://ios.forum.example/api/weibo_connect.php", map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				try {
					JSONObject js = new JSONObject(result);
					// The server signals success with errno "0"; any other value shows the
					// server's msg text instead.
					if (js.getString("errno").equals("0")) {
						Toast.makeText(BindSina.this, "绑定账号成功！",
								Toast.LENGTH_LONG).show();

						// 缓存到本地数据库
						UserService us = new UserService(BindSina.this);
						// An account already cached under this username is updated in place with
						// the new Weibo token; otherwise a new row is built from the response's
						// data object.
						if (us.isLoaded(username)) {
							us.updateStatus();
							us.updateStatus(username);
							us.updateWeiboToken(username, weibo_token);
						} else {
							UserBean ub = new UserBean();
							ub.setUsername(js.getJSONObject("data").getString(
									"username"));
							ub.setUid(js.getJSONObject("data").getString("uid"));
							ub.setHashvalue(js.getJSONObject("data").getString(
									"hash"));
							// New rows get status "1", empty QQ token and openid, and the Sina
							// token just used; updateStatus() runs before insertData, so it only
							// sees rows that existed before this one.
							ub.setStatus("1");
							ub.setSinatoken(weibo_token);
							ub.setQqtoken("");
							ub.setQqopenid("");
							us.updateStatus();
							us.insertData(ub);
						}

						Intent it = new Intent();
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ActivityStackManager.getStackManager().goTo(it,
								AccountMangerActivity.class);
					} else {
						Toast.makeText(BindSina.this, js.getString("msg"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// Also reached when a success response lacks the data object or its username,
					// uid or hash keys, after the success toast has already been shown.
					e.printStackTrace();
					Toast.makeText(BindSina.this, "服务器返回数据异常 ~",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(BindSina.this, "连接失败或请求超时 ~",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}

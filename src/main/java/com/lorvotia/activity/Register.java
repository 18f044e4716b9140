/*
 * Collects a username, password, confirmation and email, checks them on click, then posts a
 * registration request from a background task. When the reply has status "1", the next task
 * depends on the regTag extra read in init: a plain login for "normal", a QQ binding post for
 * "qq", or a Weibo binding post for "sina". The QQ and Weibo tasks send the third-party profile
 * values that init copied from the launching Intent into fields. Each follow-up task parses a JSON
 * reply, records the account through UserService, and then moves to AccountMangerActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. The username and password fields are only set in onClick once every
 * check passes, and all four tasks read them from there.
 */
package com.lorvotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvotia.bean.UserBean;
import com.lorvotia.service.UserService;
import com.lorvotia.util.ActivityStackManager;
import com.lorvotia.util.HttpConnManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the single register button routes straight to
 * onClick.
 */
public class Register extends BaseActivity implements View.OnClickListener {

	EditText username_edit;
	EditText password_edit;
	EditText confirm_edit;
	EditText email_edit;
	Button register_btn;

	/**
	 * Hold the untrimmed text captured in onClick after validation passed, and every background
	 * task reads these fields instead of the EditTexts.
	 */
	private String username;
	private String password;
	private String regTag;	//标识从用哪种方式注册
	
	/**
	 * QQ values passed in by the launching screen; openid and the profile fields are posted by
	 * BindQQTh, while mAccessToken is only stored locally after a successful bind.
	 */
	private String mAccessToken;
	private String openid;
	private String birth_day;
	private String birth_month;
	private String birth_year;
	private String name;
	private String nick;
	private String sex;
	private String country_code;
	private String province_code;
	private String city_code;
	private String location;
	private String isrealname;
	private String regtime;
	
	/**
	 * Weibo values passed in by the launching screen; all but weibo_token are posted by
	 * BindWeiboTh, and weibo_token is only saved locally.
	 */
	private String weibo_uid;
	private String screen_name;
	private String weibo_name;
	private String weibo_location;
	private String province;
	private String city;
	private String url;
	private String profile_image_url;
	private String domain;
	private String gender;
	private String created_at;
	private String avatar_large;
	private String verified;
	private String weibo_token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
	}
	
	/**
	 * Copies every extra into a field; an extra the caller did not supply comes back as null from
	 * getStringExtra and goes into the request maps unchanged.
	 */
	void init(){
		Intent intent = getIntent();
		regTag = intent.getStringExtra("regTag");
		mAccessToken = intent.getStringExtra("mAccessToken");
		openid = intent.getStringExtra("openid");
		birth_day = intent.getStringExtra("birth_day");
		birth_month = intent.getStringExtra("birth_month");
		birth_year = intent.getStringExtra("birth_year");
		name = intent.getStringExtra("name");
		nick = intent.getStringExtra("nick");
		sex = intent.getStringExtra("sex");
		country_code = intent.getStringExtra("country_code");
		province_code = intent.getStringExtra("province_code");
		city_code = intent.getStringExtra("city_code");
		location = intent.getStringExtra("location");
		isrealname = intent.getStringExtra("isrealname");
		regtime = intent.getStringExtra("regtime");

		//weibo info
		screen_name = intent.getStringExtra("screen_name");
		weibo_name = intent.getStringExtra("weibo_name");
		province = intent.getStringExtra("province");
		city = intent.getStringExtra("city");
		weibo_location = intent.getStringExtra("weibo_location");
		url = intent.getStringExtra("url");
		profile_image_url = intent.getStringExtra("profile_image_url");
		domain = intent.getStringExtra("domain");
		gender = intent.getStringExtra("gender");
		created_at = intent.getStringExtra("created_at");
		avatar_large = intent.getStringExtra("avatar_large");
		verified = intent.getStringExtra("verified");
		weibo_uid = intent.getStringExtra("weibo_uid");
		weibo_token = intent.getStringExtra("weibo_token");
		gender = intent.getStringExtra("gender");
		
		// The views are looked up after setContentView in onCreate, so the layout is already
		// inflated when findViewById runs.
		username_edit =(EditText)findViewById(R.id.username_edit);
		password_edit =(EditText)findViewById(R.id.password_edit);
		confirm_edit =(EditText)findViewById(R.id.confirm_edit);
		email_edit =(EditText)findViewById(R.id.email_edit);
		register_btn =(Button)findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);
	}
	
	/**
	 * Whitespace-only input counts as empty, since "   " trims to length 0.
	 */
	boolean isEmpty(EditText et){
		String text = et.getText().toString().trim();
		
		return text.length()<1?true:false;
	}
	/**
	 * Compares trimmed text, so "abc123 " matches "abc123", although onClick later captures and
	 * sends the untrimmed password.
	 */
	boolean ispwdsame(){
		String pwdtext = password_edit.getText().toString().trim();
		String confirmtext = confirm_edit.getText().toString().trim();
		
		return pwdtext.equals(confirmtext);
	}
	boolean isEmail(){
		String pattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		return email_edit.getText().toString().trim().matches(pattern);
	}
	
	/**
	 * Posts username, password, confirmation and email, and hands the raw reply, or null, to
	 * onPostExecute on the UI thread.
	 */
	class RegisterTh extends AsyncTask<Void,Void,String> {
		ProgressDialog  dialog;
		@Override
		protected void onPreExecute() {
			// The dialog is shown on the UI thread before the request starts, and onPostExecute
			// dismisses it before handling any result.
			dialog = ProgressDialog.show(Register.this, null, 
				"正在注册信息，请稍后...");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			Map<String,String> map = new HashMap<String,String>();
			map.put("username", username);
			map.put("password", password);
			// Confirmation and email are read from the EditTexts untrimmed here on the background
			// thread, unlike username and password, which come from the fields.
			map.put("confirm_password", confirm_edit.getText().toString());
			map.put("email", email_edit.getText().toString());
			return HttpConnManager.submitByPost("https://ios.forum.example/api/in_register.php", map);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A null reply is reported as a connection failure or timeout.
			if(result!=null){
				try {
					JSONObject obj = new JSONObject(result);
					String issuccess = obj.getString("status");
					// Status "1" means registered and "0" shows the server's msg; any other status
					// value produces no message at all.
					if(issuccess.equals("1")){
						Toast.makeText(Register.this, "恭喜注册成功！", Toast.LENGTH_LONG).show();
						
						// Chooses the follow-up task; a regTag other than the three known values
						// ends after the success toast.
						if(regTag.equals("normal"))
							new CheckUserTh().execute();
						else if(regTag.equals("qq"))
							new BindQQTh().execute();
						else if(regTag.equals("sina"))
							new BindWeiboTh().execute();
					}else if(issuccess.equals("0")){
						String msg = obj.getString("msg");
						Toast.makeText(Register.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Register.this, "服务器返回数据异常 ~", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(Register.this, "连接失败或超时！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(isEmpty(username_edit)){
			Toast.makeText(this, "请填写用户名!", Toast.LENGTH_SHORT).show();
		}else{
			if(isEmpty(password_edit)){
				Toast.makeText(this, "请填写密码!", Toast.LENGTH_SHORT).show();
			}else if(password_edit.getText().toString().trim().length()<6){
				Toast.makeText(this, "密码最少6位!", Toast.LENGTH_SHORT).show();
			}else{
				if(isEmpty(confirm_edit)){
					Toast.makeText(this, "请确认密码!", Toast.LENGTH_SHORT).show();
				}else if(confirm_edit.getText().toString().trim().length()<6){
					Toast.makeText(this, "密码最少6位!", Toast.LENGTH_SHORT).show();
				}else if(!ispwdsame()){
					Toast.makeText(this, "两次输入密码不一致!", Toast.LENGTH_SHORT).show();
				}else{
					if(isEmpty(email_edit)){
						Toast.makeText(this, "请填写Email!", Toast.LENGTH_SHORT).show();
					}else if(!isEmail()){
						Toast.makeText(this, "请填写正确的Email地址!", Toast.LENGTH_SHORT).show();
					}else{
						username = username_edit.getText().toString();
						password = password_edit.getText().toString();
						new RegisterTh().execute();
					}
				}
			}
		}
	}
	
	
	/**
	 * Logs in with the newly registered credentials through a GET request.
	 */
	class CheckUserTh extends AsyncTask<Void, Void, String>{
		ProgressDialog dialog;
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Register.this);
			dialog.setMessage("登陆中，请稍后...");
			// Not cancelable, so the user cannot dismiss the dialog while the login request is
			// running.
			dialog.setCancelable(false);
			dialog.show();
		};

		@Override
		protected String doInBackground(Void... params) {
			String url;
			try {
				// Both values are URL-encoded so characters such as spaces or "&" cannot break the
				// query; if encoding fails, null is returned and is reported as a connection
				// failure.
				url = "https://ios.forum.example/api/in_login.php?clienttype=android&type=1&username="
						+ URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
			return HttpConnManager.getJsonString(url);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if(result != null){
				try {
					JSONObject js = new JSONObject(result);
					String tag = js.getString("status");
					if(tag.equals("0")){
						Toast.makeText(Register.this, js.getString("msg"), Toast.LENGTH_SHORT).show();
					}else if(tag.equals("1")){
						Toast.makeText(Register.this, "登录成功~", Toast.LENGTH_SHORT).show();
						
						// In all three follow-up tasks, the no-argument updateStatus runs before
						// either the per-user updateStatus or insertData.
						UserService us = new UserService(Register.this);
						if(us.isLoaded(username)){
							us.updateStatus();
							us.updateStatus(username);
						}else{
							UserBean ub = new UserBean();
							// A new record takes username, uid and hash from the server's "data"
							// object rather than from local input; a plain login stores empty
							// strings for every third-party token.
							ub.setUsername(js.getJSONObject("data").getString("username"));
							ub.setUid(js.getJSONObject("data").getString("uid"));
							ub.setHashvalue(js.getJSONObject("data").getString("hash"));
							ub.setStatus("1");
							ub.setSinatoken("");
							ub.setQqtoken("");
							ub.setQqopenid("");
							us.updateStatus();
							us.insertData(ub);
						}
						
						Intent it = new Intent();
						// CLEAR_TOP is set before handing the Intent to ActivityStackManager to
						// open the account screen.
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ActivityStackManager.getStackManager().goTo(it, AccountMangerActivity.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Register.this, "服务器返回数据异常 ~", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(Register.this, "连接失败或请求超时 ~", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * Posts source "2", the new credentials and the QQ profile; this endpoint signals success with
	 * errno "0" rather than status "1".
	 */
	class BindQQTh extends AsyncTask<Void,Void,String> {
		ProgressDialog  dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(Register.this, null, 
				"正在绑定账号...");
		}
		@Override
		protected String doInBackground(Void... params) {
			Map<String,String> map = new HashMap<String,String>();
			map.put("source", "2");
			map.put("username", username);
			map.put("password", password);
			map.put("openid", openid);
			map.put("birth_day", birth_day);
			map.put("birth_month", birth_month);
			map.put("birth_year", birth_year);
			map.put("name", name);
			map.put("nick", nick);
			map.put("sex", sex);
			map.put("country_code", country_code);
			map.put("province_code", province_code);
			map.put("city_code", city_code);
			map.put("location", location);
			map.put("isrealname", isrealname);
			map.put("regtime", regtime);
			return HttpConnManager.submitByPost("https://ios.forum.example/api/qq_connect.php", map);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			
			if(result!=null){
				try {
					JSONObject js = new JSONObject(result);
					// Any errno other than "0" shows the server's msg.
					String tag = js.getString("errno");
					if(tag.equals("0")){
						Toast.makeText(Register.this, "绑定账号成功！", Toast.LENGTH_LONG).show();
						
						UserService us = new UserService(Register.this);
						if(us.isLoaded(username)){
							us.updateStatus();
							us.updateStatus(username);
							// An already stored user keeps its record, and the QQ token and openid
							// are attached to it.
							us.updateQQToken(username,mAccessToken,openid);
						}else{
							UserBean ub = new UserBean();
							ub.setUsername(js.getJSONObject("data").getString("username"));
							ub.setUid(js.getJSONObject("data").getString("uid"));
							ub.setHashvalue(js.getJSONObject("data").getString("hash"));
							ub.setStatus("1");
							ub.setSinatoken("");
							// A new record stores the QQ token and openid and leaves the Weibo
							// token empty.
							ub.setQqtoken(mAccessToken);
							ub.setQqopenid(openid);
							us.updateStatus();
							us.insertData(ub);
						}
						
						Intent it = new Intent();
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ActivityStackManager.getStackManager().goTo(it, AccountMangerActivity.class);
					}else{
						Toast.makeText(Register.this, js.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Register.this, "服务器返回数据异常 ~", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(Register.this, "连接失败或请求超时 ~", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * Posts source "2", the Weibo profile and the new credentials, then saves the Weibo token the
	 * same way BindQQTh saves the QQ token.
	 */
	class BindWeiboTh extends AsyncTask<Void,Void,String> {
		ProgressDialog  dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(Register.this, null, 
					"正在绑定微博账号...");
		}
		@Override
		protected String doInBackground(Void... params) {
			Map<String,String> map = new HashMap<String,String>();
			map.put("source", "2");
			// The "uid", "name" and "location" keys carry the Weibo values, not the QQ name and
			// location fields of the same meaning.
			map.put("uid", weibo_uid);
			map.put("screen_name", screen_name);
			map.put("name", weibo_name);
			map.put("province", province);
			map.put("city", city);
			map.put("location", weibo_location);
			map.put("url", url);
			map.put("profile_image_url", profile_image_url);
			map.put("domain", domain);
			map.put("gender", gender);
			map.put("created_at", created_at);
			map.put("avatar_large", avatar_large);
			map.put("verified", verified);
			map.put("username", username);
			map.put("password", password);
			return HttpConnManager.submitByPost("https://ios.forum.example/api/weibo_connect.php", map);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			
			if(result!=null){
				try {
					JSONObject js = new JSONObject(result);
					String tag = js.getString("errno");
					if(tag.equals("0")){
						Toast.makeText(Register.this, "绑定账号成功！", Toast.LENGTH_LONG).show();
						
						UserService us = new UserService(Register.this);
						if(us.isLoaded(username)){
							us.updateStatus();
							us.updateStatus(username);
							// An already stored user gets the Weibo token attached to its existing
							// record.
							us.updateWeiboToken(username,weibo_token);
						}else{
							UserBean ub = new UserBean();
							ub.setUsername(js.getJSONObject("data").getString("username"));
							ub.setUid(js.getJSONObject("data").getString("uid"));
							ub.setHashvalue(js.getJSONObject("data").getString("hash"));
							ub.setStatus("1");
							// A new record stores the Weibo token and leaves both QQ values empty.
							ub.setSinatoken(weibo_token);
							ub.setQqtoken("");
							ub.setQqopenid("");
							us.updateStatus();
							us.insertData(ub);
						}
						
						Intent it = new Intent();
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ActivityStackManager.getStackManager().goTo(it, AccountMangerActivity.class);
					}else{
						Toast.makeText(Register.this, js.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Register.this, "服务器返回数据异常 ~", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(Register.this, "连接失败或请求超时 ~", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

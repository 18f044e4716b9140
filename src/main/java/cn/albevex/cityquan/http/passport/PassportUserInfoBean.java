/*
 * Serializable user record from the passport service, with an optional list of babies, that can
 * write itself into a JSON object string.
 */
package cn.albevex.cityquan.http.passport;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PassportUserInfoBean implements Serializable{
	public String uid;
	public String username;
	public String sex;
	public String is_rand;
	public String new_register;// 1:是新注册用户 0:老用户
	public String app_auth_token;// 认证信息
	/** 宝宝信息 */
	public List<BabyInfoBean> bb_birthday;
	
	/**
	 * 将对象转换成json字符串
	 * 
	 * @return
	 */
	public String toJsonString() {
		String result = "";
		try {
			JSONObject json = new JSONObject();
			json.put("uid", uid);
			json.put("username", username);
			json.put("sex", sex);
			// When bb_birthday is null the key is left out entirely.
			if(bb_birthday != null) {
				JSONArray jsonArray = new JSONArray();
				for (BabyInfoBean babyInfoBean : bb_birthday) {
					// Each baby is added as its own JSON string, so the array holds strings, not
					// nested objects; a null element throws, is caught below, and the whole result
					// stays "".
					jsonArray.put(babyInfoBean.toJsonString());
				}
				json.put("bb_birthday", jsonArray);
			}
			json.put("app_auth_token", app_auth_token);
			json.put("is_rand", is_rand);
			json.put("new_register", new_register);
			
			result = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}

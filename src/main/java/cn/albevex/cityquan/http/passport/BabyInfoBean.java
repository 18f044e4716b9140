/*
 * Serializable holder for one baby's profile, with every field kept as a string, plus a method
 * that writes the fields into a JSON object string.
 */
package cn.albevex.cityquan.http.passport;

import java.io.Serializable;

import org.json.JSONObject;

public class BabyInfoBean implements Serializable{
	public String id;
	public String bb_message;
	public String which_kids;// 家里的第几个宝宝
	public String bb_nickname;
	public String bb_sex;
	public String bb_type;
	
	/**
	 * 将对象转换成json字符串
	 * 
	 * @return
	 */
	public String toJsonString() {
		// Stays empty if building the JSON throws; with org.json, a null field removes its key, so
		// null fields are left out of the output.
		String result = "";
		try {
			JSONObject json = new JSONObject();
			json.put("id", id);
			json.put("bb_message", bb_message);
			json.put("which_kids", which_kids);
			json.put("bb_nickname", bb_nickname);
			json.put("bb_sex", bb_sex);
			json.put("bb_type", bb_type);
			result = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}

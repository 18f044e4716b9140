/*
 * A read-only holder for a user's profile. It has getters but no setters, so its values come only
 * from whatever fills the fields. Every field is a String, codes and counts included.
 */
package cn.albevex.cityquan.bean;

/**
 * 他人的个人主页资料 (getUserInfo): 用户名, 头像, 所在城市, 我对其的关注状态
 * (is_attention: 0 未关注, 1 已关注, 2 对方关注了我, 3 互相关注).
 * 查看自己 (friend_uid 为自己的 uid) 时还有邮箱, 居住地, 生日, 积分和手机号, 登录与注册后存入 UserSession.
 */
public class UserBean extends BaseBean {

	private String user_id;
	private String user_name;
	private String head_image;
	private String fromCity;
	/**
	 * This is a text code, so compare it as a string such as "3", not as the number 3. It stays
	 * null when the reply leaves it out.
	 */
	private String is_attention;
	private String email;
	private String reside_province;
	private String reside_city;
	private String reside_dist;
	private String reside_community;
	private String mama_birth;
	/**
	 * Credits are held as text, so parse them before doing arithmetic.
	 */
	private String credits;
	private String cellphone;

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getHead_image() {
		return head_image;
	}

	public String getFromCity() {
		return fromCity;
	}

	public String getIs_attention() {
		return is_attention;
	}

	public String getEmail() {
		return email;
	}

	public String getReside_province() {
		return reside_province;
	}

	public String getReside_city() {
		return reside_city;
	}

	public String getReside_dist() {
		return reside_dist;
	}

	public String getReside_community() {
		return reside_community;
	}

	public String getMama_birth() {
		return mama_birth;
	}

	public String getCredits() {
		return credits;
	}

	public String getCellphone() {
		return cellphone;
	}
}

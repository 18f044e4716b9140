/*
 * A mutable holder for the logged-in user's data. Every field has a getter and a setter, so it can
 * be filled one field at a time. All sixteen fields are Strings, numbers and codes included, so
 * sex, credits and loginType must be compared or parsed as text. Nothing here checks values or
 * supplies defaults, and any field left unset reads as null.
 */
package cn.albevex.cityquan.bean;

/**
 * 登录用户的资料: passport 账号信息 (uid, hash, is_rand, sex) 与个人资料 (usercenter/userInfo)
 * 合在一起, 由 UserSession.save 保存, UserSession.load 读出. 第三方注册接口与注册网页直接返回这些字段.
 * loginType: 0 普通登录, 1 QQ, 2 微信, 3 微博; openId 为第三方账号的 id (微信为 unionid).
 */
public class UserInfoBean extends BaseBean {

	private String uid;
	private String username;
	/**
	 * Held next to uid as plain text. Nothing in this bean clears it, so anyone holding the bean
	 * can read it.
	 */
	private String hash;
	private String is_rand;
	private String sex;
	private String email;
	private String icon;
	/**
	 * Together with city, dist and community, this holds what UserBean calls reside_province,
	 * reside_city, reside_dist and reside_community. The names differ, so the two beans' fields do
	 * not line up by name.
	 */
	private String province;
	private String city;
	private String dist;
	private String community;
	private String mama_birth;
	private String credits;
	private String cellphone;
	/**
	 * A string code, so a check for QQ login compares against "1", not the number 1.
	 */
	private String loginType;
	private String openId;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getIs_rand() {
		return is_rand;
	}

	public void setIs_rand(String is_rand) {
		this.is_rand = is_rand;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getMama_birth() {
		return mama_birth;
	}

	public void setMama_birth(String mama_birth) {
		this.mama_birth = mama_birth;
	}

	public String getCredits() {
		return credits;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}

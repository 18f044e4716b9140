/*
 * One user in a user list, such as search results or people who liked something. Unlike
 * MineFanBean it extends BaseBean and has a setter for every field, so a row can be built in code
 * or changed after parsing, including its is_attention follow state.
 */
package cn.albevex.cityquan.bean;

/**
 * 用户列表的一项 (搜索用户, 点赞的人)
 */
public class MineSearchFanBean extends BaseBean {
	private String user_id;
	private String user_name;
	private String icon;
	private String city;
	/** 关注状态 */
	private String is_attention;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIs_attention() {
		return is_attention;
	}

	public void setIs_attention(String is_attention) {
		this.is_attention = is_attention;
	}
}

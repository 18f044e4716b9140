package cn.albevex.cityquan.bean;

/**
 * 他人的个人主页资料 (getUserInfo): 用户名, 头像, 所在城市, 我对其的关注状态
 * (is_attention: 0 未关注, 1 已关注, 2 对方关注了我, 3 互相关注)
 */
public class UserBean extends BaseBean {

	private String user_id;
	private String user_name;
	private String head_image;
	private String fromCity;
	private String is_attention;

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
}

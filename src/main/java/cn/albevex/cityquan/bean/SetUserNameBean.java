package cn.albevex.cityquan.bean;

/**
 * 第三方登录后设置用户名 (userinfo/setUsername) 的返回: 用户 id, 新用户名, 是否仍为随机用户名 (is_rand "1").
 */
public class SetUserNameBean extends BaseBean {

	public String user_id;
	public String user_name;
	public String is_rand;
}

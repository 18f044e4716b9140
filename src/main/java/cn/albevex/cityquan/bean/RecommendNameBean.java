package cn.albevex.cityquan.bean;

import java.util.List;

/**
 * 用户名检查 (usercenter/recommendName) 的返回: is_used 为 1 时该用户名已被占用, recommend 为备选用户名.
 */
public class RecommendNameBean extends BaseBean {

	private int is_used;
	private List<String> recommend;

	public int getIs_used() {
		return is_used;
	}

	public List<String> getRecommend() {
		return recommend;
	}
}

/*
 * Holds one person who praised a post and converts them into the bean the fan lists use.
 */
package cn.albevex.cityquan.bean;

/**
 * 点赞的人
 */
public class YeahPraiseBean extends BaseBean {
	private String uid;
	private String username;
	private String avatar;
	private String city;
	private String is_attention;

	/**
	 * Copies all five fields one to one: uid becomes user_id and avatar becomes icon. is_attention
	 * passes through unchanged.
	 */
	public MineSearchFanBean toSearchFanBean() {
		MineSearchFanBean bean = new MineSearchFanBean();
		bean.setUser_id(uid);
		bean.setUser_name(username);
		bean.setIcon(avatar);
		bean.setCity(city);
		bean.setIs_attention(is_attention);
		return bean;
	}
}

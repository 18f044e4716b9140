/*
 * One row in the following or fans list. Residence is split into city, district and community
 * strings. Status stays a string code (0 to 3 as listed above), so callers compare text, not
 * numbers. No setters exist, so a row is only filled by parsing.
 */
package cn.albevex.cityquan.bean;

/**
 * 关注与粉丝列表的一行: 对方的 uid, 用户名, 头像, 居住地, 以及我对其的关注状态
 * (status: 0 未关注, 1 已关注, 2 对方关注了我, 3 互相关注)
 */
public class MineFanBean {

	private String friend_uid;
	private String friend_username;
	private String icon;
	private String residecity;
	private String residedist;
	private String residecommunity;
	private String status;

	public String getFriend_uid() {
		return friend_uid;
	}

	public String getFriend_username() {
		return friend_username;
	}

	public String getIcon() {
		return icon;
	}

	public String getResidecity() {
		return residecity;
	}

	public String getResidedist() {
		return residedist;
	}

	public String getResidecommunity() {
		return residecommunity;
	}

	public String getStatus() {
		return status;
	}
}

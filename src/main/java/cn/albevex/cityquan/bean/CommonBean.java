/*
 * Shared list-item fields, each with a getter and setter. It extends BaseBean, so every item can
 * also carry credit_info, and all four fields, ids included, are kept as strings.
 */
package cn.albevex.cityquan.bean;

/**
 * 列表项的公共字段: 帖子 tid, 所属站点 site, 作者 uid 与用户名
 */
public class CommonBean extends BaseBean {

	private String tid;
	private String site;
	private String uid;
	private String username;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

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
}

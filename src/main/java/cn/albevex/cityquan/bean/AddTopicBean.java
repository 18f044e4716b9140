/*
 * Reply to a new post: its tid and fid, plus BaseBean's credit_info.
 */
package cn.albevex.cityquan.bean;

/**
 * 发帖结果 (newThread)
 */
public class AddTopicBean extends BaseBean {
	private String tid;
	private String fid;

	public String getTid() {
		return tid;
	}

	public String getFid() {
		return fid;
	}
}

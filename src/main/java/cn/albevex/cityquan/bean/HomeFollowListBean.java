/*
 * Extends BaseBean with two independent lists: CircleBean entries under recommend and
 * HomeFollowBean entries under thread. Each is null until set, and neither is checked against the
 * other.
 */
package cn.albevex.cityquan.bean;

import java.util.List;

public class HomeFollowListBean extends BaseBean {
	/**
	 * 圈子列表
	 */
	private List<CircleBean> recommend;
	/**
	 * 文章列表
	 */
	private List<HomeFollowBean> thread;

	public List<CircleBean> getRecommend() {
		return recommend;
	}

	public List<HomeFollowBean> getThread() {
		return thread;
	}

	public void setRecommend(List<CircleBean> recommend) {
		this.recommend = recommend;
	}

	public void setThread(List<HomeFollowBean> thread) {
		this.thread = thread;
	}


}

/*
 * Extends BaseBean with two separate CircleBean lists, follow and recommend; either is null until
 * set.
 */
package cn.albevex.cityquan.bean;

import java.util.List;

public class CircleMineBean extends BaseBean {
	/**
	 * 	我加入的
	 */
	private List<CircleBean> follow;
	/**
	 *	推荐的
	 */
	private List<CircleBean> recommend;
	public List<CircleBean> getRecommend() {
		return recommend;
	}
	public void setRecommend(List<CircleBean> recommend) {
		this.recommend = recommend;
	} 
	
	public List<CircleBean> getFollow() {
		return follow;
	}
	public void setFollow(List<CircleBean> follow) {
		this.follow = follow;
	}
	
	
	
}

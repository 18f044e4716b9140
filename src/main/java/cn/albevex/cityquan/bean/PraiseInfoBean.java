/*
 * Carries praise data on top of BaseBean: the like count kept as a string, a liked flag, and the
 * avatars of the users who liked.
 */
package cn.albevex.cityquan.bean;

import java.util.List;

public class PraiseInfoBean extends BaseBean {

	/**
	 * 点赞个数
	 */
	private String likeCount;
	/**
	 * 是否点赞
	 */
	private boolean isLike;
	
	private List<AvatarBean> likeList;

	public String getLikeCount() {
		return likeCount;
	}

	public List<AvatarBean> getLikeList() {
		return likeList;
	}

	public boolean isLike() {
		return isLike;
	}

	public void setIsLike(boolean isLike) {
		this.isLike = isLike;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public void setLikeList(List<AvatarBean> likeList) {
		this.likeList = likeList;
	}
	
}

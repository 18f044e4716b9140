package cn.albevex.cityquan.bean.event;

import cn.albevex.cityquan.bean.AvatarBean;

/**
 * 帖子赞或取消赞后发出: 新的赞数与自己的头像.
 */
public class LoveThreadClickEvent {
	/**
	 * The fields are public and not final, so any receiver can change them. likeCount is text, not
	 * a number.
	 */
	public boolean isLike;
	public String likeCount;
	public AvatarBean avatarBean;

	public LoveThreadClickEvent(boolean isLike, String likeCount, AvatarBean avatarBean) {
		this.isLike = isLike;
		this.likeCount = likeCount;
		this.avatarBean = avatarBean;
	}
}

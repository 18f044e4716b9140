/*
 * Holds a post's detail data on top of BaseBean: content, images, comments, the users who praised
 * it, and whether the author is followed. The collected state is not a field of its own. It is
 * read from and written to content.is_collect, so it only takes effect once content is set.
 */
package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 *
 * 帖子详情
 */
public class YeahDetailBean extends BaseBean {
	/**
	 * 是否关注楼主
	 */
	private String is_attention;
	/**
	 * 帖子内容
	 */
	private ContentBean content;
	/**
	 * 帖子图片列表
	 */
	private ArrayList<AttachBean> attach;
	/**
	 * 帖子评论列表
	 */
	private ArrayList<CommentBean> comment;
	/**
	 * 已点赞用户信息列表
	 */
	private ArrayList<AvatarBean> praise_avatar;
	
	public ArrayList<AttachBean> getAttach() {
		return attach;
	}
	public ArrayList<CommentBean> getComment() {
		return comment;
	}
	public ContentBean getContent() {
		return content;
	}

	public boolean getIsCollected() {
		// Only the exact string "1" counts as collected. A null content or any other value gives
		// false.
		return content != null && "1".equals(content.is_collect);
	}
	public String getIs_attention() {
		return is_attention;
	}

	/**
	 * 获取点赞用户列表，为空时创建空列表
	 * @return 点赞用户列表
     */
	public ArrayList<AvatarBean> getPraise_avatar() {
		// Created on first access and then kept, so callers can iterate or add without a null
		// check and their additions persist.
		if (praise_avatar == null) {
			praise_avatar = new ArrayList<>();
		}
		return praise_avatar;
	}
	public void setAttach(ArrayList<AttachBean> attach) {
		this.attach = attach;
	}
	public void setComment(ArrayList<CommentBean> comment) {
		this.comment = comment;
	}
	public void setContent(ContentBean content) {
		this.content = content;
	}

	public void setIsCollected(boolean isCollected) {
		if (content != null) {
			content.is_collect = isCollected ? "1" : "0";
		}
	}
	public void setIs_attention(String is_attention) {
		this.is_attention = is_attention;
	}

	public void setPraise_avatar(ArrayList<AvatarBean> praise_avatar) {
		this.praise_avatar = praise_avatar;
	}
}

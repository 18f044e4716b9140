/*
 * One page of comments on a deal. Each SaleCommentBean extends SplitMessageBean and supplies
 * message and position through its getters, so splitMessage can break the text at images into list
 * rows.
 */
package cn.albevex.cityquan.bean;

import java.util.List;

/**
 * 爆料的一页评论 (thread/post).
 */
public class SaleCommentListBean extends BaseBean {
	private List<SaleCommentBean> comment;

	public List<SaleCommentBean> getComment() {
		return comment;
	}

	/**
	 * 一条评论: 评论人、头像、楼层; message 按图片分段显示 (SplitMessageBean).
	 */
	public static class SaleCommentBean extends SplitMessageBean {
		private String pid;
		private String tid;
		private String author_uid;
		private String author;
		private String author_avatar;
		/**
		 * floor is the floor as display text, while position is the int that getPosition returns.
		 */
		private String floor;
		private int position;
		private String message;

		public String getPid() {
			return pid;
		}

		public String getTid() {
			return tid;
		}

		public String getAuthor_uid() {
			return author_uid;
		}

		public String getAuthor() {
			return author;
		}

		public String getAuthor_avatar() {
			return author_avatar;
		}

		public String getFloor() {
			return floor;
		}

		@Override
		public int getPosition() {
			return position;
		}

		@Override
		public String getMessage() {
			return message;
		}
	}
}

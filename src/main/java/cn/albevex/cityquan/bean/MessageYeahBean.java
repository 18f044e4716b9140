/*
 * One yeah notification as parsed from the server: ids, read status, HTML message, sender, time
 * and the post's first image. Every field is a string except attach.
 */
package cn.albevex.cityquan.bean;

/**
 * 一条 yeah 通知: 通知 id, 帖子 tid, 是否已读 status ("1" 已读), 内容 (html), 发送人与头像,
 * 时间, 帖子的首张图片
 */
public class MessageYeahBean {

	private String notice_id;
	private String tid;
	private String status;
	private String message;
	private String author;
	private String author_avatar;
	private String create_time;
	private AttachBean attach;

	public String getNotice_id() {
		return notice_id;
	}

	public String getTid() {
		return tid;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Status is the only field with a setter, so a notice can be marked read in place by setting
	 * "1" without parsing it again.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthor_avatar() {
		return author_avatar;
	}

	public String getCreate_time() {
		return create_time;
	}

	public AttachBean getAttach() {
		return attach;
	}
}

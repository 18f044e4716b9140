/*
 * Holds reply data on top of BaseBean: the topic's total reply count, the ids for section, post
 * and thread, the thread's author, author uid, time and subject, and the replier's uid. Every
 * value is a string with a plain getter and setter and no checks, so any field that is never set
 * stays null.
 */
package cn.albevex.cityquan.bean;

/**
 * 回复
 */
public class ReplyBean extends BaseBean {

	/**
	 * 主题总回复数
	 */
	private String reply_total;

	/**
	 * 版块ID
	 */
	private String fid;
	
	/**
	 * 帖子ID
	 */
	private String pid;

	/**
	 * 帖子信息
	 */
	private String tid;
	
	/**
	 * 发帖人名字
	 */
	private String thread_author;
	/**
	 * 发帖人uid
	 */
	private String thread_uid;

	/**
	 * 发帖时间
	 */
	private String thread_dateline;

	/**
	 * 发帖内容
	 */
	private String thread_subject;

	/**
	 * 回复人ID
	 */
	private String reppost_uid;

	public String getFid() {
		return fid;
	}

	public String getPid() {
		return pid;
	}

	public String getReply_total() {
		return reply_total;
	}

	public String getReppost_uid() {
		return reppost_uid;
	}

	public String getThread_author() {
		return thread_author;
	}

	public String getThread_dateline() {
		return thread_dateline;
	}

	public String getThread_subject() {
		return thread_subject;
	}

	public String getThread_uid() {
		return thread_uid;
	}

	public String getTid() {
		return tid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setReply_total(String reply_total) {
		this.reply_total = reply_total;
	}

	public void setReppost_uid(String reppost_uid) {
		this.reppost_uid = reppost_uid;
	}

	public void setThread_author(String thread_author) {
		this.thread_author = thread_author;
	}

	public void setThread_dateline(String thread_dateline) {
		this.thread_dateline = thread_dateline;
	}

	public void setThread_subject(String thread_subject) {
		this.thread_subject = thread_subject;
	}

	public void setThread_uid(String thread_uid) {
		this.thread_uid = thread_uid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}
}

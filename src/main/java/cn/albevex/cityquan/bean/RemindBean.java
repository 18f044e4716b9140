package cn.albevex.cityquan.bean;

/**
 * 一条提醒 (回复了我的帖子等): 提醒 id, 内容 note (html), 回复人与头像, 时间, 回复楼层 pid,
 * 是否未读 isnew ("0" 已读), 类型 type ("2" 笋嘢, 其它为帖子)
 */
public class RemindBean extends CommonBean {

	public String noticeid;
	public String type;
	private String pid;
	private String note;
	private String author;
	private String avatar;
	private String dateline;
	private String isnew;

	public String getPid() {
		return pid;
	}

	public String getNote() {
		return note;
	}

	public String getAuthor() {
		return author;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDateline() {
		return dateline;
	}

	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}
}

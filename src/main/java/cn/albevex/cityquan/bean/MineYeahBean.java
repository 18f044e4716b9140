/*
 * One row of the user's own yeah posts, holding display-ready strings for content, first image,
 * image count text and post id. The date comes in two strings, time1 for the day and time2 for the
 * month. Every field has a setter, so rows can be built in code as well as parsed.
 */
package cn.albevex.cityquan.bean;

/**
 * 一行"我的有耶": 内容, 首张图片, 图片数文字, 帖子 tid, 日期的两部分 (日与月), 是否显示日期
 */
public class MineYeahBean {

	private String content;
	private String img;
	private String img_num;
	private String tid;
	private String time1;
	private String time2;
	/**
	 * A per-row flag that is not derived here from time1 or time2; whoever fills the list must set
	 * it.
	 */
	private boolean showDate;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg_num() {
		return img_num;
	}

	public void setImg_num(String img_num) {
		this.img_num = img_num;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTime1() {
		return time1;
	}

	public void setTime1(String time1) {
		this.time1 = time1;
	}

	public String getTime2() {
		return time2;
	}

	public void setTime2(String time2) {
		this.time2 = time2;
	}

	public boolean isShowDate() {
		return showDate;
	}

	public void setShowDate(boolean showDate) {
		this.showDate = showDate;
	}
}

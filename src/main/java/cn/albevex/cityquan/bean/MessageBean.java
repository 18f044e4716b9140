/*
 * Summary record for one message conversation, built from author, recipient and id strings plus
 * raw and formatted timestamps, flags and counters. Every field is a String read through getters
 * and setters, except the public int newnum, which callers access directly.
 */
package cn.albevex.cityquan.bean;

public class MessageBean {
	private String author;
	private String authorid;
	private String toicon;
	/**
	 * dateline and dateline_tf are set independently; this class converts nothing, so changing one
	 * leaves the other as it was.
	 */
	private String dateline;//时间戳
	private String dateline_tf;//将时间戳转换为时间
	/**
	 * Flag kept as a String, so callers must compare it with the exact value the server sends.
	 */
	private String hasimg;//是否包含图片
	private String message;
	/**
	 * newpm, pmnum and unread are strings, so numeric use needs parsing and a guard for null or
	 * non-numeric text.
	 */
	private String newpm;
	private String pmnum;
	private String pmtype;
	private String plid;
	private String touid;
	private String tousername;
	private String unread;
	/**
	 * Stored apart from authorid; the two are never checked against each other.
	 */
	private String original_authorid;
	/**
	 * Unlike the other fields, this one is a public int with no accessors; it starts at 0 and
	 * callers read and write it directly.
	 */
	public int newnum;

	public String getAuthor() {
		return author;
	}
	public String getAuthorid() {
		return authorid;
	}
	public String getToicon() {
		return toicon;
	}
	public String getDateline() {
		return dateline;
	}
	public String getDateline_tf() {
		return dateline_tf;
	}
	public String getHasimg() {
		return hasimg;
	}
	public String getMessage() {
		return message;
	}
	public String getNewpm() {
		return newpm;
	}
	public String getPmnum() {
		return pmnum;
	}
	public String getPmtype() {
		return pmtype;
	}
	public String getPlid() {
		return plid;
	}
	public String getTouid() {
		return touid;
	}
	public String getTousername() {
		return tousername;
	}
	public String getUnread() {
		return unread;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}
	public void setToicon(String toicon) {
		this.toicon = toicon;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public void setDateline_tf(String dateline_tf) {
		this.dateline_tf = dateline_tf;
	}
	public void setHasimg(String hasimg) {
		this.hasimg = hasimg;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setNewpm(String newpm) {
		this.newpm = newpm;
	}
	public void setPmnum(String pmnum) {
		this.pmnum = pmnum;
	}
	public void setPmtype(String pmtype) {
		this.pmtype = pmtype;
	}
	public void setPlid(String plid) {
		this.plid = plid;
	}
	public void setTouid(String touid) {
		this.touid = touid;
	}
	public void setTousername(String tousername) {
		this.tousername = tousername;
	}
	public void setUnread(String unread) {
		this.unread = unread;
	}
	public String getOriginal_authorid() {
		return original_authorid;
	}
	public void setOriginal_authorid(String original_authorid) {
		this.original_authorid = original_authorid;
	}
	

}

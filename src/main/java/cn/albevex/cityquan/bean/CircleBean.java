/*
 * Serializable record for one circle, with every value held as a String: id, parent id, name,
 * description, icons, counts, last-post details, follow state and display settings. city_attribute
 * carries one of the two constants below. Every member is a plain getter or setter, so nothing is
 * validated or derived.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM computes one from the class shape. Adding or removing a
 * field changes it, and reading instances serialized before the change then fails.
 */
public class CircleBean implements Serializable{

	/**
	 * These are Strings because city_attribute is a String; compare them with equals, not ==.
	 */
	public static final String TYPE_ATTRIBUTE_APP = "0";
	public static final String TYPE_ATTRIBUTE_WEB = "1";

	private String city_icon;
	/**
	 *  圈子id
	 */
	private String fid;
	/**
	 *  圈子名称  
	 */
	private String city_name;
	/**
	 *  前一级的id    
	 */
	private String fup;
	/**
	 *  圈子的描述信息  
	 */
	private String description;
	/**
	 *  圈子图片的路径  
	 */
	private String icon_sample;
	private String youye;
	/**
	 *  圈子的帖子数量
	 */
	private String threads;
	/**
	 * The counts posts, threads and todayposts are strings; numeric use needs parsing and a guard
	 * for null or non-numeric text.
	 */
	private String posts;
	/**
	 *  圈子的今日帖子数量 
	 */
	private String todayposts;
	/**
	 *  跳转链接
	 */
	private String redirect;
	/**
	 *  最后发表帖子的用户ID 
	 */
	private String lastpost_author;
	/**
	 *  最后发表帖子的用户名  
	 */
	private String lastpost_authorusername;
	/**
	 *  最后发表帖子的时间  
	 */
	private String lastpost_dateline;
	/**
	 *  最后发表帖子的帖子ID  
	 */
	private String lastpost_tid;
	/**
	 *  最后发表帖子的帖子的地址  
	 */
	private String lastpost_tid_href;
	/**
	 *  最后发表帖子的主体 
	 */
	private String lastpost_subject;

	/**
	 * 我是否已经加入这个圈子
	 */
	private String myFollow;
	private String city_status;
	/**
	 * city_displayorder is text, so sorting on it as a string puts "10" before "9"; parse it
	 * before ordering.
	 */
	private String city_displayorder;
	private String city_recommend;
	/**
	 * 圈子归属 0:App;1:Web
	 */
	private String city_attribute;


	public String getCity_icon() {
		return city_icon;
	}

	public String getFid() {
		return fid;
	}
	public String getCity_name() {
		return city_name;
	}
	public String getFup() {
		return fup;
	}
	public String getDescription() {
		return description;
	}
	public String getIcon_sample() {
		return icon_sample;
	}
	public String getYouye() {
		return youye;
	}
	public String getThreads() {
		return threads;
	}
	public String getPosts() {
		return posts;
	}
	public String getTodayposts() {
		return todayposts;
	}
	public String getRedirect() {
		return redirect;
	}
	public String getLastpost_author() {
		return lastpost_author;
	}
	public String getLastpost_authorusername() {
		return lastpost_authorusername;
	}
	public String getLastpost_dateline() {
		return lastpost_dateline;
	}
	public String getLastpost_tid() {
		return lastpost_tid;
	}
	public String getLastpost_tid_href() {
		return lastpost_tid_href;
	}
	public String getLastpost_subject() {
		return lastpost_subject;
	}

	/**
	 * Follow state is a String, not a boolean, so callers must compare it with the exact value the
	 * server sends.
	 */
	public String getMyFollow() {
		return myFollow;
	}


	public void setCity_icon(String city_icon) {
		this.city_icon = city_icon;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public void setFup(String fup) {
		this.fup = fup;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setIcon_sample(String icon_sample) {
		this.icon_sample = icon_sample;
	}
	public void setYouye(String youye) {
		this.youye = youye;
	}
	public void setThreads(String threads) {
		this.threads = threads;
	}
	public void setPosts(String posts) {
		this.posts = posts;
	}
	public void setTodayposts(String todayposts) {
		this.todayposts = todayposts;
	}
	public void setRedirect(String redirect) {
		this.redirect = redirect;
	}
	public void setLastpost_author(String lastpost_author) {
		this.lastpost_author = lastpost_author;
	}
	public void setLastpost_authorusername(String lastpost_authorusername) {
		this.lastpost_authorusername = lastpost_authorusername;
	}
	public void setLastpost_dateline(String lastpost_dateline) {
		this.lastpost_dateline = lastpost_dateline;
	}
	public void setLastpost_tid(String lastpost_tid) {
		this.lastpost_tid = lastpost_tid;
	}
	public void setLastpost_tid_href(String lastpost_tid_href) {
		this.lastpost_tid_href = lastpost_tid_href;
	}
	public void setLastpost_subject(String lastpost_subject) {
		this.lastpost_subject = lastpost_subject;
	}

	public void setMyFollow(String myFollow) {
		this.myFollow = myFollow;
	}

	public void setCity_status(String city_status) {
		this.city_status = city_status;
	}

	public void setCity_displayorder(String city_displayorder) {
		this.city_displayorder = city_displayorder;
	}

	public void setCity_recommend(String city_recommend) {
		this.city_recommend = city_recommend;
	}

	public void setCity_attribute(String city_attribute) {
		this.city_attribute = city_attribute;
	}

	public String getCity_recommend() {
		return city_recommend;
	}

	/**
	 * Returns the raw string, which is null if never set. Check it with
	 * TYPE_ATTRIBUTE_APP.equals(...) so a null value does not throw.
	 */
	public String getCity_attribute() {
		return city_attribute;
	}

	public String getCity_status() {
		return city_status;
	}

	public String getCity_displayorder() {
		return city_displayorder;
	}


}

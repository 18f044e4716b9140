/*
 * Thread record of the followed-circles feed, with getters only, so its values come from the
 * parsed reply. HomePageBean.saveFromBean copies every field across, and dateline becomes the
 * row's createdate.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One thread of the followed-circles feed (recommendForumThreadList "thread"). The feed shows it
 * as a HomePageBean (HomePageBean.saveFromBean).
 */
public class HomeFollowBean implements Serializable {

	/**
	 * Ids, counts and times are all kept as the strings received; nothing here parses them.
	 */
	private String tid;
	private String site;
	private String fid;
	private String subject;
	private String summary;
	private String author;
	private String authorid_pic;
	private String city_name;
	private String replies;
	private String lastpost;
	/**
	 * Copied into HomePageBean's createdate, because the feed row has no dateline field.
	 */
	private String dateline;
	private String digest;
	/**
	 * The list is handed to HomePageBean as the same reference, not a copy, so both beans share
	 * it, and it may be null.
	 */
	private List<String> attachedimages;

	public String getTid() {
		return tid;
	}

	public String getSite() {
		return site;
	}

	public String getFid() {
		return fid;
	}

	public String getSubject() {
		return subject;
	}

	public String getSummary() {
		return summary;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorid_pic() {
		return authorid_pic;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getReplies() {
		return replies;
	}

	public String getLastpost() {
		return lastpost;
	}

	public String getDateline() {
		return dateline;
	}

	public String getDigest() {
		return digest;
	}

	public List<String> getAttachedimages() {
		return attachedimages;
	}
}

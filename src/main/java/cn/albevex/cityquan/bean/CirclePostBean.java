package cn.albevex.cityquan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One thread of a circle's post list (forumthreadList). Flags and counts are kept as the strings
 * received: digest "1" is a digest thread, top "1" a pinned one.
 */
public class CirclePostBean implements Serializable {

	private String tid;
	private String subject;
	private String author;
	private String authorid_pic;
	private String lastpost;
	private String replies;
	private String digest;
	private String top;
	private String summary;
	private List<String> attachedimages;

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorid_pic() {
		return authorid_pic;
	}

	public String getLastpost() {
		return lastpost;
	}

	public String getReplies() {
		return replies;
	}

	public String getDigest() {
		return digest;
	}

	public String getTop() {
		return top;
	}

	public String getSummary() {
		return summary;
	}

	public List<String> getAttachedimages() {
		return attachedimages;
	}
}

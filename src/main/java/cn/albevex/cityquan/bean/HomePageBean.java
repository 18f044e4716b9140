package cn.albevex.cityquan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the home feeds: a recommended thread (homeBlockItems "unstore"), a thread placed at a
 * fixed position (homeBlockItems "store", with displayorder, itemtype "1"), or a thread of the
 * followed circles (copied from a HomeFollowBean). It is cached as JSON, so it stays serializable.
 */
public class HomePageBean implements Serializable {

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
	private String createdate;
	private String digest;
	private List<String> attachedimages;
	/** 1-based position of a "store" thread in the feed. */
	private Integer displayorder;
	/** "1" for a "store" thread placed by displayorder; null or "0" for the others. */
	private String itemtype;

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

	public String getCreatedate() {
		return createdate;
	}

	public String getDigest() {
		return digest;
	}

	public List<String> getAttachedimages() {
		return attachedimages;
	}

	/** 0 when the reply carried none, so such threads sort first and are appended. */
	public Integer getDisplayorder() {
		return displayorder == null ? Integer.valueOf(0) : displayorder;
	}

	public String getItemtype() {
		return itemtype;
	}

	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}

	/** Takes the fields a feed row shows from a followed-circles thread; its dateline is the createdate. */
	public void saveFromBean(HomeFollowBean bean) {
		tid = bean.getTid();
		site = bean.getSite();
		fid = bean.getFid();
		subject = bean.getSubject();
		summary = bean.getSummary();
		author = bean.getAuthor();
		authorid_pic = bean.getAuthorid_pic();
		city_name = bean.getCity_name();
		replies = bean.getReplies();
		lastpost = bean.getLastpost();
		createdate = bean.getDateline();
		digest = bean.getDigest();
		attachedimages = bean.getAttachedimages();
	}
}

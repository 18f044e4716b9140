/*
 * Full detail of one deal: text fields, store addresses as LocationBean, images as SaleAttachBean,
 * and counters. Nearly every field is read-only. Only praise, unpraise and is_collect have
 * setters, so vote counts and favourite state can be changed in place after parsing.
 */
package cn.albevex.cityquan.bean;

import java.util.List;

/**
 * 爆料详情 (thread/content): 标题、价格、有效期、店址 (按距离由近到远)、爆料人、推荐语、备注、分类、图片、
 * 分享链接、来源与原链接、同步生成的帖子、顶与踩的数目、是否已收藏 ("1" 已收藏).
 */
public class SaleDetailBean extends BaseBean {
	private String subject;
	private String price;
	private String effective_date;
	private List<LocationBean> address;
	private String username;
	private String remark;
	private String uid;
	private String recommend;
	private String message;
	private String cname;
	private String cid;
	private List<SaleAttachBean> attach;
	private String sharelink;
	private String source;
	private String link;
	/**
	 * The thread created when the deal was also posted to a forum.
	 */
	private String forum_tid;
	/**
	 * praise and unpraise are ints, unlike most counts in these beans, which are strings, so they
	 * can be incremented directly.
	 */
	private int praise;
	private int unpraise;
	/**
	 * "1" when the deal is favourited; compare it as a string.
	 */
	private String is_collect;
	private String cover;

	public String getSubject() {
		return subject;
	}

	public String getPrice() {
		return price;
	}

	public String getEffective_date() {
		return effective_date;
	}

	public List<LocationBean> getAddress() {
		return address;
	}

	public String getUsername() {
		return username;
	}

	public String getRemark() {
		return remark;
	}

	public String getUid() {
		return uid;
	}

	public String getRecommend() {
		return recommend;
	}

	public String getMessage() {
		return message;
	}

	public String getCname() {
		return cname;
	}

	public String getCid() {
		return cid;
	}

	public List<SaleAttachBean> getAttach() {
		return attach;
	}

	public String getSharelink() {
		return sharelink;
	}

	public String getSource() {
		return source;
	}

	public String getLink() {
		return link;
	}

	public String getForum_tid() {
		return forum_tid;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getUnpraise() {
		return unpraise;
	}

	public void setUnpraise(int unpraise) {
		this.unpraise = unpraise;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}

	public String getCover() {
		return cover;
	}
}

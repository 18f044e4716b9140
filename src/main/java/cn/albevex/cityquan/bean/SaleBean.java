/*
 * One deal item in a list or search result. Every field arrives as a string, including the price,
 * the counts and the distance, so callers must format or parse them. status "0" marks an expired
 * deal. Equality rests on tid alone.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;

/**
 * 爆料列表中的一条 (列表、搜索结果): 封面、价格、分类、截止日期、评论数、顶的数目、最近店址与距离.
 * status 为 "0" 时已过期. 同一 tid 为同一条爆料.
 */
public class SaleBean implements Serializable {
	private String tid;
	private String subject;
	private String cover_aid;
	private String price;
	private String cid;
	private String endtime;
	private String replies;
	private String rated;
	private String address;
	private String distance;
	private String status;

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getCover_aid() {
		return cover_aid;
	}

	public String getPrice() {
		return price;
	}

	public String getCid() {
		return cid;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getReplies() {
		return replies;
	}

	public String getRated() {
		return rated;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		SaleBean that = (SaleBean) o;
		// Matching on tid alone means contains() and hash sets treat two beans with the same tid
		// as one, even if their counts or status differ. Two null tids are equal and both hash to
		// 0.
		return tid != null ? tid.equals(that.tid) : that.tid == null;
	}

	@Override
	public int hashCode() {
		return tid != null ? tid.hashCode() : 0;
	}
}

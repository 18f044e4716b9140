/*
 * One activity the user joined: id, title, cover picture, time and page url, all read-only.
 */
package cn.albevex.cityquan.bean;

/**
 * 我参加的一个活动: 活动 id, 标题, 封面图, 活动时间, 活动页面 url. 两个活动以 id 判断是否相同
 */
public class MyHuodongBean {

	private String id;
	private String title;
	private String pic;
	private String time;
	private String url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		MyHuodongBean that = (MyHuodongBean) o;
		// Equality and hash use only id, so two beans with the same id match in contains() and in
		// hash sets even if their titles differ. Two null ids count as equal and both hash to 0.
		return id != null ? id.equals(that.id) : that.id == null;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
}

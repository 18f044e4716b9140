/*
 * Extends BaseBean with a CircleBean named forum, a list of CirclePostBean entries and an int
 * total. total is set apart from list and is 0 until set, so it need not match list.size().
 */
package cn.albevex.cityquan.bean;

import java.util.List;

public class CirclePostListBean extends BaseBean{

	private CircleBean forum;
	
	private List<CirclePostBean> list;
	
	private int total;

	public CircleBean getForum() {
		return forum;
	}

	public List<CirclePostBean> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	public void setForum(CircleBean forum) {
		this.forum = forum;
	}

	public void setList(List<CirclePostBean> list) {
		this.list = list;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
	
	
	
}

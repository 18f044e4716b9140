/*
 * Extends BaseBean with one list of CircleTabBean entries, null until set.
 */
package cn.albevex.cityquan.bean;

import java.util.List;

public class CircleTabListBean extends BaseBean {
	
	private List<CircleTabBean> list;

	public List<CircleTabBean> getList() {
		return list;
	}

	public void setList(List<CircleTabBean> list) {
		this.list = list;
	}
	
	
}

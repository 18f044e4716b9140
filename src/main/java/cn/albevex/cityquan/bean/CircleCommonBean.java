package cn.albevex.cityquan.bean;

import java.util.List;

/**
 * A plain list of circles (hot circles, the circles of one category); list stays null when absent.
 */
public class CircleCommonBean extends BaseBean {

	private List<CircleBean> list;

	public List<CircleBean> getList() {
		return list;
	}
}

/*
 * One getMyActivity response, holding the list of joined activities.
 */
package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 * 我的活动列表 (getMyActivity)
 */
public class MyHuodongDataBean extends BaseBean {

	private ArrayList<MyHuodongBean> list;

	public ArrayList<MyHuodongBean> getList() {
		return list;
	}
}

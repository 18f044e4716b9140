/*
 * Wraps one page of MineFanBean rows for either the following list or the fans list.
 */
package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 * 我的关注列表 (myAttentionsList) 或粉丝列表 (myFansList)
 */
public class MineFanDataBean extends BaseBean {

	private ArrayList<MineFanBean> list;

	public ArrayList<MineFanBean> getList() {
		return list;
	}
}

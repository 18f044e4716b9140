/*
 * Holds one page of MineSearchFanBean results for a user search.
 */
package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 * 搜索用户 (searchUser)
 */
public class MineSearchFanDataBean extends BaseBean {
	private ArrayList<MineSearchFanBean> list;

	public ArrayList<MineSearchFanBean> getList() {
		return list;
	}
}

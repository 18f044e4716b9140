/*
 * Page of reminders; the public newnotice field gives the unread count, separate from the list
 * size.
 */
package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 * 提醒列表 (usernotification/list): 提醒, 以及未读提醒数 newnotice
 */
public class RemindDataBean extends BaseBean {

	private ArrayList<RemindBean> list;
	public int newnotice;

	public ArrayList<RemindBean> getList() {
		return list;
	}
}

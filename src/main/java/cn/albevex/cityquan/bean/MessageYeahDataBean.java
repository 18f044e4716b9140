package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 * yeah 通知列表 (show/notice/list): 通知, 以及未读数 unread_num
 */
public class MessageYeahDataBean extends BaseBean {

	private ArrayList<MessageYeahBean> list;
	public int unread_num;

	public ArrayList<MessageYeahBean> getList() {
		return list;
	}
}

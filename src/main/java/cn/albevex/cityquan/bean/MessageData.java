/*
 * Page of private-message conversations; the public total field carries the unread count, separate
 * from the list size.
 */
package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 * 私信会话列表 (pms/list): 会话, 以及未读私信总数 total
 */
public class MessageData extends BaseBean {

	private ArrayList<MessageBean> list;
	public int total;

	public ArrayList<MessageBean> getList() {
		return list;
	}
}

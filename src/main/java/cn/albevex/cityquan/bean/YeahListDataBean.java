/*
 * A reply holder with getters only. getList returns the stored list itself, or null when nothing
 * filled it.
 */
package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 * 有耶帖子列表 (show/thread/list): 帖子, 以及话题名 cname 与话题介绍 introduction
 */
public class YeahListDataBean extends BaseBean {

	private ArrayList<YeahListBean> list;
	private String cname;
	private String introduction;

	public ArrayList<YeahListBean> getList() {
		return list;
	}

	public String getCname() {
		return cname;
	}

	public String getIntroduction() {
		return introduction;
	}
}

/*
 * Extends BaseBean with two HomePageBean lists, store and unstore, plus an int total, an updatenum
 * string, and header-title and bottom-button strings.
 */
package cn.albevex.cityquan.bean;

import java.util.List;

public class HomePageListBean extends BaseBean {
	private List<HomePageBean> store;
	private List<HomePageBean> unstore;
	/**
	 * total is an int that defaults to 0 and is not computed from the sizes of store and unstore;
	 * updatenum, by contrast, is held as a String.
	 */
	private int total;
	private String updatenum;

	public String getUpdatenum() {
		return updatenum;
	}

	public void setUpdatenum(String updatenum) {
		this.updatenum = updatenum;
	}

	/**
	 * Declared mid-class, after the updatenum accessors; field position has no effect on behavior.
	 */
	private String head_title/*头部标题*/;
	private String bottom_button /*底部按钮*/;

	public String getBottom_button() {
		return bottom_button;
	}

	public void setBottom_button(String bottom_button) {
		this.bottom_button = bottom_button;
	}

	public String getHead_title() {
		return head_title;
	}

	public void setHead_title(String head_title) {
		this.head_title = head_title;
	}

	public List<HomePageBean> getStore() {
		return store;
	}

	public int getTotal() {
		return total;
	}

	public List<HomePageBean> getUnstore() {
		return unstore;
	}

	public void setStore(List<HomePageBean> store) {
		this.store = store;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setUnstore(List<HomePageBean> unstore) {
		this.unstore = unstore;
	}

}

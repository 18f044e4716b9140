/*
 * One deal category, also used as an entry in a filter list. cid, name and address_request come
 * from the server. selected and filterType are set in code, to track the current choice and to
 * tell a category entry from a sort entry.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;

/**
 * 爆料分类
 */
public class SaleCategoryBean implements Serializable {
	private String cid;
	private String name;
	/** 1 需要填写地址 */
	private String address_request;
	/** 在筛选列表中是否为当前选中项 */
	private boolean selected;
	/** 筛选项的种类: 0 分类, 1 排序 */
	private int filterType;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress_request() {
		return address_request;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	/** 分类选择滚轮显示的文字 */
	@Override
	public String toString() {
		return name;
	}
}

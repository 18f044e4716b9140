/*
 * One node of the forum picker tree: either a category whose forums list holds child items of this
 * same type, or a leaf forum. toString returns city_name, so a wheel widget that calls toString
 * shows the name with no adapter code.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子选择器的一项: 分类 (带其下的圈子 forums) 或圈子.
 */
public class PostForumsItemBean implements Serializable {
	private String fid;
	private String fup;
	private String city_name;
	private List<PostForumsItemBean> forums;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFup() {
		return fup;
	}

	public void setFup(String fup) {
		this.fup = fup;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public List<PostForumsItemBean> getForums() {
		return forums;
	}

	/** 选择轮显示的名字 */
	@Override
	public String toString() {
		return city_name;
	}
}

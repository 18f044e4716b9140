/*
 * Holds street information as one locate_qu string and a locate_jie list of strings. The getter
 * returns the stored list itself, so a caller's edits change this bean.
 */
package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 *
 * 此类描述的是：街道信息相关
 */
public class StreetBean {

	private String locate_qu;
	private ArrayList<String> locate_jie;
	public ArrayList<String> getLocate_jie() {
		return locate_jie;
	}
	public String getLocate_qu() {
		return locate_qu;
	}
	public void setLocate_jie(ArrayList<String> locate_jie) {
		this.locate_jie = locate_jie;
	}
	public void setLocate_qu(String locate_qu) {
		this.locate_qu = locate_qu;
	}

}

/*
 * Parsed root of the district list JSON; data holds the districts.
 */
package cn.albevex.cityquan.bean;

import java.util.List;

/**
 * 地区列表 (assets text/locate.json): 每个区及其街道.
 */
public class StreetDataBean {

	private List<StreetBean> data;

	public List<StreetBean> getData() {
		return data;
	}
}

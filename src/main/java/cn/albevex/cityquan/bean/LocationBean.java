/*
 * One shop address: its name and a distance already formatted as text; both fields are only read,
 * never set here.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;

/**
 * 一个店址: 名称, 以及与当前位置的距离 (服务器算好的文字).
 */
public class LocationBean implements Serializable {
	private String name;
	private String distance;

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}
}

/*
 * Serializable tab entry with a name and type plus the same city_icon, fup, description and
 * icon_sample strings that CircleBean has.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;

/**
 * Like CircleBean, it declares no serialVersionUID, so changing its fields breaks reading
 * instances serialized before the change.
 */
public class CircleTabBean implements Serializable{
	
	private String name;//类别名字
	/**
	 * type is a free string; no constants for it are defined here.
	 */
	private String type;
	private String city_icon;
	private String fup;
	private String description;
	private String icon_sample;
	
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	
	public String getDescription() {
		return description;
	}
	public String getFup() {
		return fup;
	}
	
	public String getIcon_sample() {
		return icon_sample;
	}
	
	public String getCity_icon() {
		return city_icon;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	public void setFup(String fup) {
		this.fup = fup;
	}
	
	public void setIcon_sample(String icon_sample) {
		this.icon_sample = icon_sample;
	}
	
	public void setCity_icon(String city_icon){
		this.city_icon =city_icon;
	}
	
	
}

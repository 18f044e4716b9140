/*
 * Describes one row of a settings list: a key, a display name, a row type from the TYPE constants,
 * and an optional icon, description, subtitle and value. Every shorter constructor delegates to
 * the seven-argument one. When the icon is not given it becomes 0, and when the description is not
 * given it becomes an empty string rather than null.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;

/**
 * 设置标题列表
 */
public class SettingListBean implements Serializable {
	/**
	 * Row type codes stored in type. They are plain ints, so neither the constructors nor setType
	 * check a value against this set.
	 */
	public static final int TYPE_DEPICT = 0;
	public static final int TYPE_ARROW = 1;
	public static final int TYPE_RADIO = 2;
	public static final int TYPE_POLICY = 3;
	public static final int TYPE_ABOUT = 4;
	public static final int TYPE_USER = 5;
	public static final int TYPE_AUTHORITY = 6;

	private String key;
	private int type;
	private String name;
	/**
	 * Set to 0 by every constructor that takes no icon argument.
	 */
	private int iconDrawable;// 图标，左侧，非必要
	private String depict;// 描述类文字
	private String subTitle;// 副标题等
	private String value;// 对应value，非必要

	public SettingListBean(String key, String name, int type, String value) {
		// Short form: icon 0, and an empty string for both the description and the subtitle.
		this(key, name, type, 0, "", value, "");
	}

	/**
	 * 构造函数
	 * 
	 * @param key
	 * @param name
	 * @param type
	 * @param iconDrawable
	 * @param depict
	 * @param value
	 * @param subTitle
	 */
	public SettingListBean(String key, String name, int type,
			int iconDrawable, String depict, String value,
			String subTitle) {
		this.key = key;
		this.name = name;
		this.type = type;
		this.iconDrawable = iconDrawable;
		this.depict = depict;
		this.value = value;
		this.subTitle = subTitle;
	}

	/**
	 * 构造函数
	 *
	 * @param key
	 * @param name
	 * @param type
	 * @param depict
	 * @param value
	 * @param subTitle
	 */
	public SettingListBean(String key, String name, int type,
						   String depict, String value,
						   String subTitle) {
		// Same as the full constructor, with the icon set to 0.
		this(key, name, type, 0, depict, value, subTitle);
	}

	/**
	 * 构造函数
	 * 
	 * @param key
	 * @param name
	 * @param type
	 * @param value
	 * @param subTitile
	 */
	public SettingListBean(String key, String name, int type,
			String value, String subTitile) {
		// The value comes before the subtitle here, matching the full constructor's order. The
		// description is filled with an empty string.
		this(key, name, type, 0, "", value,
				subTitile);
	}

	public String getDepict() {
		return depict;
	}

	public int getIconDrawable() {
		return iconDrawable;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setDepict(String depict) {
		this.depict = depict;
	}

	public void setIconDrawable(int iconDrawable) {
		this.iconDrawable = iconDrawable;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

package cn.albevex.cityquan.bean;

import java.util.List;

/**
 * 个人中心菜单 (getMenu): 服务器下发的菜单项, 显示在"我的"页的第一组
 */
public class UserMenuBeanList extends BaseBean {

	public List<UserMenuBean> list;

	/**
	 * 一个菜单项: 文字与图标, 点击打开的链接, 右侧的文字与图标
	 */
	public static class UserMenuBean {
		public String label;
		public String icon;
		public String url;
		public String label_right;
		public String icon_right;
	}
}

/*
 * Response listing all forums, grouped by category as PostForumsItemBean entries.
 */
package cn.albevex.cityquan.bean;

import java.util.List;

/**
 * 全部圈子 (getAllForumsList): 分类及其圈子
 */
public class PostForumsBean extends BaseBean {
	private List<PostForumsItemBean> list;

	public List<PostForumsItemBean> getList() {
		return list;
	}
}

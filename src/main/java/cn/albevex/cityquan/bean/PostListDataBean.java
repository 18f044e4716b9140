/*
 * One page of PostListBean items for user threads, user replies or search.
 */
package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 * 帖子列表 (userThreadList / userReplyList / 搜索)
 */
public class PostListDataBean extends BaseBean {

	private ArrayList<PostListBean> list;

	public ArrayList<PostListBean> getList() {
		return list;
	}
}

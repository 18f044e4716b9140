package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 * 我的收藏列表 (帖子, 笋嘢, yeah 的收藏列表与收藏搜索)
 */
public class MineCollectListBean extends BaseBean {

	public ArrayList<MineCollectItemBean> list;
}

package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 * 点赞的人列表 (threadPraiseList, show/thread/praiseList)
 */
public class YeahPraiseListBean extends BaseBean {
	/**
	 * A public field with no initializer, so it is null until filled.
	 */
	public ArrayList<YeahPraiseBean> list;
}

package cn.albevex.cityquan.bean;

/**
 * 发布爆料的结果: 同步发帖时生成的帖子 id, 没有同步时为 "0".
 */
public class SalePublishResultBean extends BaseBean {
	private String forum_tid;

	public String getForum_tid() {
		return forum_tid;
	}
}

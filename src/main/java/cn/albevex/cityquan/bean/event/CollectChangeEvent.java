package cn.albevex.cityquan.bean.event;

/**
 * 收藏状态改变事件 (EventBus): 收藏类型 (0 帖子, 1 笋嘢, 2 yeah), 收藏或取消收藏, 帖子 tid
 */
public class CollectChangeEvent {

	public final int mType;
	public final boolean mCollect;
	public final String mTid;

	public CollectChangeEvent(int type, boolean collect, String tid) {
		this.mType = type;
		this.mCollect = collect;
		this.mTid = tid;
	}
}

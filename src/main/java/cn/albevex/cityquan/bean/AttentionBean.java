package cn.albevex.cityquan.bean;

/**
 * 关注或取消关注后的关注状态 (0 未关注, 1 已关注, 2 对方关注了我, 3 互相关注)
 */
public class AttentionBean extends BaseBean {

	private String attention_status;

	public String getAttention_status() {
		return attention_status;
	}
}

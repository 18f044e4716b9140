package cn.albevex.cityquan.bean;

/**
 * 删除 (私信, 通知, 收藏) 的返回; 除积分信息外没有内容
 */
public class DeleteMsgBean extends BaseBean {
}

/*
 * Parent of the reply beans; credit_info is null when a reply carries none, so readers must check
 * it before use.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;

/**
 * 接口返回数据的基类, 任何返回都可能带有积分信息 credit_info
 */
public class BaseBean implements Serializable {

	private CreditInfoBean credit_info;

	public CreditInfoBean getCredit_info() {
		return credit_info;
	}

	public void setCredit_info(CreditInfoBean credit_info) {
		this.credit_info = credit_info;
	}
}

/*
 * The user's credit total, kept as the string the reply sent, unparsed.
 */
package cn.albevex.cityquan.bean;

/**
 * 用户积分 (getUserCreditInfo)
 */
public class CreditInfoDataBean extends BaseBean {

	private String credit;

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}
}

/*
 * Holds what one reply reports about credits and coins: a status flag, the coin amount, the task
 * name and, for a first completion, a tip with a link. The coin amount is a string, kept as
 * received, while the two flags are ints.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;

/**
 * 积分、金币信息; status 为 1 时提示
 */
public class CreditInfoBean implements Serializable {

	/**
	 * An int defaults to 0 when the reply omits it, so a missing status or coin_is_first is never
	 * 1 and triggers nothing.
	 */
	private int status;
	/** 获得的金币数 */
	private String coin;
	/** 为 1 时表示首次完成, 显示金币动画 */
	private int coin_is_first;
	/** 任务名称 */
	private String rulename;
	/**
	 * Null unless the reply includes it; the nested class is Serializable too, so a BaseBean
	 * holding this object can be serialized whole.
	 */
	private CoinFirst coin_first;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public int getCoin_is_first() {
		return coin_is_first;
	}

	public void setCoin_is_first(int coin_is_first) {
		this.coin_is_first = coin_is_first;
	}

	public String getRulename() {
		return rulename;
	}

	public void setRulename(String rulename) {
		this.rulename = rulename;
	}

	public CoinFirst getCoin_first() {
		return coin_first;
	}

	public void setCoin_first(CoinFirst coin_first) {
		this.coin_first = coin_first;
	}

	/**
	 * 首次获得金币时的说明与"了解更多"链接
	 */
	public static class CoinFirst implements Serializable {
		private String tips;
		private String btn_url;

		public String getTips() {
			return tips;
		}

		public void setTips(String tips) {
			this.tips = tips;
		}

		public String getBtn_url() {
			return btn_url;
		}

		public void setBtn_url(String btn_url) {
			this.btn_url = btn_url;
		}
	}
}

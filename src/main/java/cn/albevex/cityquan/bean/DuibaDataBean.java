/*
 * Reply holding the login-free points mall url; it has no setter.
 */
package cn.albevex.cityquan.bean;

/**
 * 积分商城免登录地址 (duiba autoLogin)
 */
public class DuibaDataBean extends BaseBean {

	private String url;

	public String getUrl() {
		return url;
	}
}

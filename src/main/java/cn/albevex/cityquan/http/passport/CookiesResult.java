/*
 * Serializable wrapper around a list of CookieBean entries with a plain getter and setter; the
 * list is null until it is set.
 */
package cn.albevex.cityquan.http.passport;

import cn.albevex.cityquan.http.passport.bean.CookieBean;

import java.io.Serializable;
import java.util.List;

public class CookiesResult  implements Serializable{
	
	private List<CookieBean> cookie_list;

	public List<CookieBean> getCookie_list() {
		return cookie_list;
	}

	public void setCookie_list(List<CookieBean> cookie_list) {
		this.cookie_list = cookie_list;
	}

}

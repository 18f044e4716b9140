/*
 * Extends BaseBean with a userfollow string and a userfids list of strings, each null until set.
 */
package cn.albevex.cityquan.bean;

import java.util.List;

public class CheckUserFollowBean extends BaseBean {
	private String userfollow;
	private List<String> userfids;
	public List<String> getUserfids() {
		return userfids;
	}
	public String getUserfollow() {
		return userfollow;
	}
	public void setUserfids(List<String> userfids) {
		this.userfids = userfids;
	}
	public void setUserfollow(String userfollow) {
		this.userfollow = userfollow;
	}
	
	
}

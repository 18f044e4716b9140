package cn.albevex.cityquan.bean;

/**
 * The sign-on code a link to a partner page carries (hashcode), for the signed-in user.
 */
public class CodeBean extends BaseBean {
	private String hashcode;

	public String getHashcode() {
		return hashcode;
	}
}

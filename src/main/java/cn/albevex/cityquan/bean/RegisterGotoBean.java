package cn.albevex.cityquan.bean;

/**
 * 注册入口 (registerGoto): state 为 "1" 时走网页注册, 否则走原生注册
 */
public class RegisterGotoBean extends BaseBean {

	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}

/*
 * An immutable event: its three final fields are set once in the constructor. getAvatar returns
 * the same array it was given, so later writes to that array show through.
 */
package cn.albevex.cityquan.bean.event;

/**
 * 个人资料修改事件 (EventBus): 新头像的图片数据, 新地址或新用户名; 每次只带其中一项
 */
public class InfoChangeEvent {

	private final byte[] avatar;
	private final String locate;
	private final String name;

	public InfoChangeEvent(byte[] avatar, String locate, String name) {
		this.avatar = avatar;
		this.locate = locate;
		this.name = name;
	}

	public byte[] getAvatar() {
		return avatar;
	}

	public String getLocate() {
		return locate;
	}

	public String getName() {
		return name;
	}
}

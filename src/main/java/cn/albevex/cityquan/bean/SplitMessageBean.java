/*
 * Base class for floors whose message is cut into rows. Subclasses supply getMessage and
 * getPosition. splitMessage fills splitMessages and splitImages through
 * MessageContentBuilder.splitContent. Both lists are transient and are rebuilt by calling
 * splitMessage.
 */
package cn.albevex.cityquan.bean;

import cn.albevex.cityquan.tasks.MessageContentBuilder;

import java.util.ArrayList;

/**
 * 可分段显示的楼层: 消息按图片切成若干段, 每段在列表中占一行 (SplitMessageAdapter).
 */
public abstract class SplitMessageBean extends BaseBean {

	/** 消息分段, 每段一行 (图片段为 [img]url[/img]) */
	public transient ArrayList<String> splitMessages = new ArrayList<String>();

	/** 消息中的图片标签, 按出现顺序 */
	public transient ArrayList<String> splitImages = new ArrayList<String>();

	public abstract String getMessage();

	/** 楼层, 1 为楼主 */
	public abstract int getPosition();

	/**
	 * 重新切分消息; 没有内容的楼层也占一行, 以显示楼层的头部与底部.
	 */
	public void splitMessage() {
		// Transient fields can come back null after deserialization, because field initializers do
		// not run then, so the lists are recreated first.
		if (splitMessages == null) {
			splitMessages = new ArrayList<String>();
		}
		if (splitImages == null) {
			splitImages = new ArrayList<String>();
		}
		// Clearing first makes a repeated call replace the segments instead of appending to them.
		splitMessages.clear();
		splitImages.clear();
		MessageContentBuilder.splitContent(getMessage() == null ? "" : getMessage(), splitMessages, splitImages);
		if (splitMessages.isEmpty()) {
			splitMessages.add("");
		}
	}
}

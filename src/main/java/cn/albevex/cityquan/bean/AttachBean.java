/*
 * Serializable holder for three attachment strings: a base value plus big and small variants.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;

public class AttachBean implements Serializable{

	/**
	 * Each of the three is set independently; setting one does not fill the others, and any not
	 * set stays null.
	 */
	private String attachment;
	private String attachment_big;
	private String attachment_small;
	
	public String getAttachment() {
		return attachment;
	}
	public String getAttachment_big() {
		return attachment_big;
	}
	public String getAttachment_small() {
		return attachment_small;
	}
	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
	public void setAttachment_big(String attachment_big) {
		this.attachment_big = attachment_big;
	}
	public void setAttachment_small(String attachment_small) {
		this.attachment_small = attachment_small;
	}
	
	
	
}

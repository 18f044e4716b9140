/*
 * Serializable holder pairing an aid string with a local file path and an int position, with
 * getters and setters and no further logic.
 */
package cn.albevex.cityquan.util.qiniu;

import java.io.Serializable;

public class UploadPicBean implements Serializable {
	private String aid;
	private String localPath;
	private int pos;
	
	public String getAid() {
		return aid;
	}
	public String getLocalPath() {
		return localPath;
	}
	public int getPos() {
		return pos;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	
}

/*
 * Post or reply draft: circle fid, subject, body text and attached files, all settable so the
 * editor can fill it before it is saved.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖/回复的草稿 (FileCache 中保存为 json)
 */
public class DraftPostsBean implements Serializable {
	private String fid;
	private String subject;
	private String message;
	private List<UploadFileBean> uploadFiles;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** 没有时为空列表 */
	public List<UploadFileBean> getUploadFiles() {
		// When unset, a fresh empty list is returned but not stored, so adding to it leaves the
		// draft unchanged; use setUploadFiles instead.
		return uploadFiles == null ? new ArrayList<UploadFileBean>() : uploadFiles;
	}

	public void setUploadFiles(List<UploadFileBean> uploadFiles) {
		this.uploadFiles = uploadFiles;
	}
}

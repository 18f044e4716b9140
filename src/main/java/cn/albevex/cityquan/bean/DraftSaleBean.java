/*
 * Draft of the sale form, with a getter and setter for each field, so the form can be stored and
 * refilled from it.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 未发布的爆料草稿: 标题、详情、起止日期、分类、是否同步发帖、图片 (含上传状态).
 */
public class DraftSaleBean implements Serializable {
	private String subject;
	private String message;
	/**
	 * Start and end dates are plain strings; nothing here checks their format or that the start
	 * comes before the end.
	 */
	private String starttime;
	private String endtime;
	/**
	 * The chosen category is kept as a whole object, so Java serialization of the draft needs
	 * SaleCategoryBean to be Serializable.
	 */
	private SaleCategoryBean saleCategoryBean;
	/**
	 * A primitive boolean, so an unset draft reads as not synced; its getter is named issync().
	 */
	private boolean issync;
	private List<UploadFileBean> uploadFiles;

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

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public SaleCategoryBean getSaleCategoryBean() {
		return saleCategoryBean;
	}

	public void setSaleCategoryBean(SaleCategoryBean saleCategoryBean) {
		this.saleCategoryBean = saleCategoryBean;
	}

	public boolean issync() {
		return issync;
	}

	public void setIssync(boolean issync) {
		this.issync = issync;
	}

	/**
	 * Unlike DraftPostsBean, the field is returned as it is, so this is null until setUploadFiles
	 * is called.
	 */
	public List<UploadFileBean> getUploadFiles() {
		return uploadFiles;
	}

	public void setUploadFiles(List<UploadFileBean> uploadFiles) {
		this.uploadFiles = uploadFiles;
	}
}

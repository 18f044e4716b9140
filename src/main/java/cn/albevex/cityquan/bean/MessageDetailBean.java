/*
 * Two-level message list. The top list holds MessageBlock groups, and each group pairs one
 * dateline_dp string with the MessageDetailBeanItem entries under it. An item carries sender, list
 * id, counters, raw and formatted timestamps, the text and a pmid. Reading every message means
 * walking getList(), then each block's getInfo(), where either list may be null.
 */
package cn.albevex.cityquan.bean;

import java.util.List;

public class MessageDetailBean extends BaseBean {
	private List<MessageBlock> list;

	public List<MessageBlock> getList() {
		return list;
	}

	public void setList(List<MessageBlock> list) {
		this.list = list;
	}

	/**
	 * Static, so items can be created without an enclosing MessageDetailBean instance.
	 */
	public static class MessageDetailBeanItem {
		private String icon;
		private String authorid;
		private String author;
		private String plid;
		private String pmnum;
		private String pmtype;
		/** 时间戳 */
		private String dateline;
		/** 将时间戳转化为时间格式 */
		private String dateline_tf;
		/** 私信内容 */
		private String message;

		/**
		 * Per-message id, set and read on its own; toString leaves it out.
		 */
		private String pmid;

		public String getPmid() {
			return pmid;
		}

		public void setPmid(String pmid) {
			this.pmid = pmid;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getAuthorid() {
			return authorid;
		}

		public void setAuthorid(String authorid) {
			this.authorid = authorid;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getPlid() {
			return plid;
		}

		public void setPlid(String plid) {
			this.plid = plid;
		}

		public String getPmnum() {
			return pmnum;
		}

		public void setPmnum(String pmnum) {
			this.pmnum = pmnum;
		}

		public String getPmtype() {
			return pmtype;
		}

		public void setPmtype(String pmtype) {
			this.pmtype = pmtype;
		}

		public String getDateline() {
			return dateline;
		}

		public void setDateline(String dateline) {
			this.dateline = dateline;
		}

		public String getDateline_tf() {
			return dateline_tf;
		}

		public void setDateline_tf(String dateline_tf) {
			this.dateline_tf = dateline_tf;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		@Override
		public String toString() {
			// Labels the output MessageDetailBean and lists plid, message, pmnum, dateline,
			// dateline_tf, authorid, author and icon; pmtype and pmid are omitted. Fields that are
			// null print as "null".
			return "MessageDetailBean [plid=" + plid + ", message=" + message
					+ ", pmnum=" + pmnum + ", dateline=" + dateline
					+ ", dateline_tf=" + dateline_tf + ", authorid=" + authorid
					+ ", author=" + author + ", icon=" + icon + "]";
		}

	}

	/**
	 * Groups items under one dateline_dp string; info stays null until set, so check it before
	 * iterating.
	 */
	public static class MessageBlock {
		/**  时间 */
		private String dateline_dp;
		private List<MessageDetailBeanItem> info;

		public String getDateline_dp() {
			return dateline_dp;
		}

		public List<MessageDetailBeanItem> getInfo() {
			return info;
		}

		public void setDateline_dp(String dateline_dp) {
			this.dateline_dp = dateline_dp;
		}

		public void setInfo(List<MessageDetailBeanItem> info) {
			this.info = info;
		}

	}

}

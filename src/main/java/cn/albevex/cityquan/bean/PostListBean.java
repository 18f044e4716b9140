/*
 * One item in a thread list: a thread or a reply, plus the fields inherited from CommonBean. Only
 * replies carry pid, message and userInfo, where userInfo describes the original thread's author,
 * so whether pid is set tells a reply from a thread.
 */
package cn.albevex.cityquan.bean;

/**
 * 帖子列表项 (用户的发帖/回帖, 搜索结果). 回帖带有 pid, 回帖内容 message 与原帖作者 userInfo
 */
public class PostListBean extends CommonBean {

	private String pid;
	private String subject;
	private String author;
	private String replies;
	private String dateline;
	private String pic;
	private String message;
	private UserInfo userInfo;

	public String getPid() {
		return pid;
	}

	public String getSubject() {
		return subject;
	}

	public String getAuthor() {
		return author;
	}

	public String getReplies() {
		return replies;
	}

	public String getDateline() {
		return dateline;
	}

	public String getPic() {
		return pic;
	}

	public String getMessage() {
		return message;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * 原帖作者
	 */
	public static class UserInfo {
		private String username;
		private String pic;

		public String getUsername() {
			return username;
		}

		public String getPic() {
			return pic;
		}
	}
}

/*
 * Response for a thread's detail or dialogue: one page of floors plus thread-level data such as
 * the starter's uid, forum, title, views, praise state and first image. Each floor is a
 * PostDetailItemBean, which extends SplitMessageBean so that its message can be cut into text and
 * image segments, one list row each. page and position are public: page tells which page came
 * back, and position tells which page holds the floor that was jumped to. praiseInfo is transient
 * and is attached to a floor afterwards by the detail page.
 */
package cn.albevex.cityquan.bean;

import java.util.List;

/**
 * 帖子详情 (threadDetail) 与楼层对话 (threadDialogue): 一页楼层和帖子的信息.
 */
public class PostDetailBean extends BaseBean {

	private List<PostDetailItemBean> list;
	/** 楼主uid */
	private String authorid;
	/** 楼层总数 (按当前筛选) */
	private int total;
	private String fid;
	private String tid;
	/** 第一楼pid */
	private String pid;
	private String replies;
	private String subject;
	/** 圈子名 */
	private String name;
	private String views;
	/** 1 已收藏 */
	private String is_collect;
	/** 1 已赞 */
	private String is_praise;
	/**
	 * praise_num is text as sent by the server; parse it before doing any arithmetic on it.
	 */
	private String praise_num;
	/**
	 * Avatars of the users who liked the thread; the getter is getPraiseList, not a snake_case
	 * name.
	 */
	private List<AvatarBean> praise_list;
	/** 帖子第一张图 */
	private String attachedimage;
	private String thread_url;
	/** 返回的页码 */
	public int page;
	/** 跳转楼层所在的页 */
	public int position;

	public List<PostDetailItemBean> getList() {
		return list;
	}

	public String getAuthorid() {
		return authorid;
	}

	public int getTotal() {
		return total;
	}

	public String getFid() {
		return fid;
	}

	public String getTid() {
		return tid;
	}

	public String getPid() {
		return pid;
	}

	public String getReplies() {
		return replies;
	}

	public String getSubject() {
		return subject;
	}

	public String getName() {
		return name;
	}

	public String getViews() {
		return views;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public List<AvatarBean> getPraiseList() {
		return praise_list;
	}

	public String getAttachedimage() {
		return attachedimage;
	}

	public String getThread_url() {
		return thread_url;
	}

	/**
	 * 一个楼层
	 */
	public static class PostDetailItemBean extends SplitMessageBean {
		private String pid;
		private String fid;
		private String tid;
		private String site;
		private String author;
		private String authorid;
		/**
		 * Returned by getMessage, this is the text that SplitMessageBean.splitMessage cuts into
		 * segments.
		 */
		private String message;
		/**
		 * The floor number, reported to SplitMessageBean through getPosition, where 1 is the
		 * thread starter.
		 */
		private int position;
		private String dateline;
		/** 发帖人所在城市 */
		private String fromCity;
		/** 1 有对话 */
		private String dialogue;
		/** reader 时用网页显示 message */
		private String render_type;
		private UserInfo userinfo;
		/** 第一楼的赞信息, 由详情页设置 */
		private transient PraiseInfoBean praiseInfo;

		public String getPid() {
			return pid;
		}

		public String getFid() {
			return fid;
		}

		public String getTid() {
			return tid;
		}

		public String getSite() {
			return site;
		}

		/**
		 * Apart from praiseInfo, site is the only field of a floor that can be changed after
		 * parsing.
		 */
		public void setSite(String site) {
			this.site = site;
		}

		public String getAuthor() {
			return author;
		}

		public String getAuthorid() {
			return authorid;
		}

		@Override
		public String getMessage() {
			return message;
		}

		@Override
		public int getPosition() {
			return position;
		}

		public String getDateline() {
			return dateline;
		}

		public String getFromCity() {
			return fromCity;
		}

		public String getDialogue() {
			return dialogue;
		}

		public String getRender_type() {
			return render_type;
		}

		public UserInfo getUserinfo() {
			return userinfo;
		}

		public PraiseInfoBean getPraiseInfo() {
			return praiseInfo;
		}

		public void setPraiseInfo(PraiseInfoBean praiseInfo) {
			this.praiseInfo = praiseInfo;
		}

		/**
		 * The poster's uid, name and picture, nested so that it maps from a userinfo object in the
		 * response.
		 */
		public static class UserInfo implements java.io.Serializable {
			private String uid;
			private String username;
			private String pic;

			public String getUid() {
				return uid;
			}

			public String getUsername() {
				return username;
			}

			public String getPic() {
				return pic;
			}
		}
	}
}

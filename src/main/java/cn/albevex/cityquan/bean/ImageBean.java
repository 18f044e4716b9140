/*
 * Holds images read from the media store together with the set of album names they fall in. The
 * outer bean carries the image list and the album set. Each ImageBeanItem describes one image by
 * id, path, uri and album name, plus a check flag that a picker toggles when the image is
 * selected. Both types are Serializable, so they can travel in an intent or bundle.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * 媒体库中的图片 (ImageQuery) 及其所在的相册名
 */
public class ImageBean implements Serializable {
	private List<ImageBeanItem> list;
	/**
	 * A Set keeps each album name only once, however many images share that album.
	 */
	private Set<String> bucket_set;

	public List<ImageBeanItem> getList() {
		return list;
	}

	public void setList(List<ImageBeanItem> list) {
		this.list = list;
	}

	public Set<String> getBucket_set() {
		return bucket_set;
	}

	public void setBucket_set(Set<String> bucket_set) {
		this.bucket_set = bucket_set;
	}

	/**
	 * 一张图片
	 */
	public static class ImageBeanItem implements Serializable {
		private long id;
		private String path;
		private String uri;
		private String bucket_name;
		private String thumb_magic;
		/** 在选择界面中已选 */
		private boolean check;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getUri() {
			return uri;
		}

		public void setUri(String uri) {
			this.uri = uri;
		}

		public String getBucket_name() {
			return bucket_name;
		}

		public void setBucket_name(String bucket_name) {
			this.bucket_name = bucket_name;
		}

		public void setThumb_magic(String thumb_magic) {
			this.thumb_magic = thumb_magic;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}
	}
}

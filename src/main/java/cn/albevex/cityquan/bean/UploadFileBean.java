/*
 * Tracks one image through upload. The local path, media id and uri identify the source. key,
 * token and upload_api come from the token request. status and uploadProgress record how far the
 * upload has gone. extraInfo is public and is kept from the token step, so the image's size and
 * extension need not be worked out again.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;

/**
 * 一张待上传/已上传的图片: 本地路径与媒体库id, 上传用的key与token, 上传状态.
 */
public class UploadFileBean implements Serializable {
	private String filePath;
	private long mediaId;
	private String uri;
	/** 上传后的key (七牛) 或附件id */
	private String key;
	/**
	 * hash has a getter but no setter, so it is filled only by parsing or deserialization.
	 */
	private String hash;
	/**
	 * token and upload_api belong to this one image; an empty upload_api leaves the host lookup to
	 * the upload SDK, as noted on UploadToken.
	 */
	private String token;
	private String upload_api;
	/** 0 失败, 2 上传中, 3 完成 */
	private int status;
	private int uploadProgress;
	private int position;
	private int type;
	/** 图片宽高与扩展名, 取上传token时算出并保留 */
	public ImageExtraInfoBean extraInfo;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getMediaId() {
		return mediaId;
	}

	public void setMediaId(long mediaId) {
		this.mediaId = mediaId;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getHash() {
		return hash;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUpload_api() {
		return upload_api;
	}

	public void setUpload_api(String upload_api) {
		this.upload_api = upload_api;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(int uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

/*
 * Upload credentials for one image: key and token inside args, plus an optional upload address.
 */
package cn.albevex.cityquan.bean;

/**
 * 一张图片的上传凭证
 */
public class UploadToken extends BaseBean {
	public Args args;
	/** 上传地址, 空时由上传SDK自己查询 */
	public String upload_api;

	public static class Args implements java.io.Serializable {
		public String key;
		public String token;
	}
}

package cn.albevex.cityquan.bean;

/**
 * 头像上传凭证 (avatar_token): 七牛上传用的 token 与文件 key.
 */
public class PicuploadToken {

	public String token;
	public String key;
}

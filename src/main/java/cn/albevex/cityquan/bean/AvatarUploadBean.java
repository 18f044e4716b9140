package cn.albevex.cityquan.bean;

/**
 * 头像上传 (七牛) 的返回: data.big 为新头像的地址.
 */
public class AvatarUploadBean {

	public Data data;

	public static class Data {
		public String big;
	}
}

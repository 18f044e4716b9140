/*
 * Width, height and extension of one image, filled through setters and sent as img_params when
 * asking for upload tokens; no getters are defined.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;

/**
 * 取上传token时随图片发送的宽高与扩展名 (img_params)
 */
public class ImageExtraInfoBean implements Serializable {
	private int width;
	private int height;
	private String ext;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}

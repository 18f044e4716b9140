package cn.albevex.cityquan.bean;

import java.io.Serializable;

/**
 * One picture of the home carousel (blockItemsList, case hometurnpic). A banner opens its url when
 * it has one, else its thread (tid, site). type 101 marks the slot of the focus-picture ad.
 */
public class BannerBean implements Serializable {

	private String picurl;
	private String title;
	private int type;
	private String url;
	private String tid;
	private String site;

	public String getPicurl() {
		return picurl;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public String getTid() {
		return tid;
	}

	public String getSite() {
		return site;
	}
}

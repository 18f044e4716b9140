package cn.albevex.cityquan.bean;

import java.util.List;

/**
 * The home carousel's banners; list stays null when the reply has none.
 */
public class BannerListBean extends BaseBean {

	private List<BannerBean> list;

	public List<BannerBean> getList() {
		return list;
	}
}

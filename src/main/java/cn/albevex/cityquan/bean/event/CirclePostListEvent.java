package cn.albevex.cityquan.bean.event;

import cn.albevex.cityquan.bean.CircleBean;

/**
 * Posted by a circle's post list tab after each load: the circle (site, fid) it loaded, the circle's
 * info from the reply (null on failure), and errorNum 0 on success, 1 for a server error, 2 for a
 * failed request.
 */
public class CirclePostListEvent {

	public final String site;
	public final String fid;
	public final CircleBean circleBean;
	public final int errorNum;

	public CirclePostListEvent(String site, String fid, CircleBean circleBean, int errorNum) {
		this.site = site;
		this.fid = fid;
		this.circleBean = circleBean;
		this.errorNum = errorNum;
	}
}

/*
 * Response of thread/getcategory: the deal categories offered for filtering.
 */
package cn.albevex.cityquan.bean;

import java.util.List;

/**
 * 爆料分类列表 (thread/getcategory).
 */
public class SaleFilterBean extends BaseBean {
	private List<SaleCategoryBean> list;

	public List<SaleCategoryBean> getList() {
		return list;
	}
}

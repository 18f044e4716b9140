/*
 * One page of SaleBean items from the deal list or deal search.
 */
package cn.albevex.cityquan.bean;

import java.util.List;

/**
 * 爆料列表的一页 (thread/list, thread/searchlist).
 */
public class SaleCommonBean extends BaseBean {
	private List<SaleBean> list;

	public List<SaleBean> getList() {
		return list;
	}
}

package cn.albevex.cityquan.view.recycleview.bean;

import java.io.Serializable;

/**
 * Base type of the items a recycler list shows.
 */
public class RecyclerViewBean implements Serializable {
}

package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 * One page of yeah topics (show/thread/categoryList).
 */
public class YeahTopicDataBean extends BaseBean {
    private ArrayList<YeahTopicBean> list;

    public ArrayList<YeahTopicBean> getList() {
        return list;
    }
}

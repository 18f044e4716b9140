package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 * A topic of the yeah posts (show/thread/categoryList): its id, name, description, view and praise counts, and
 * pictures of its latest posts.
 */
public class YeahTopicBean {
    private String cid;
    private String cname;
    private String remark;
    private String show_num;
    private String praise_num;
    private ArrayList<AttachBean> attach;

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public String getRemark() {
        return remark;
    }

    public String getShow_num() {
        return show_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public ArrayList<AttachBean> getAttach() {
        return attach;
    }
}

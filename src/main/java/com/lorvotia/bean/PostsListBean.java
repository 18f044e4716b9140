package com.lorvotia.bean;

/** One forum module (circle) of column_model.php: its name, fid and today's post count. */
public class PostsListBean {
    private String name, fid, today_post_nums;

    public String getName() {
        return name;
    }

    public String getFid() {
        return fid;
    }

    public String getToday_post_nums() {
        return today_post_nums;
    }
}

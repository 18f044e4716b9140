package com.lorvotia.bean;

/** One headline picture (focuspic.php): the thread it opens, its title, views and the picture's address. */
public class AdBean {
    private String tid, title, views, pic_url;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getPic_url() {
        return pic_url;
    }
}

/*
 * Holds initial synchronisation values on top of BaseBean: time strings, switches and upload
 * settings, each with a plain getter and setter. Some switches are ints and some are strings.
 * Compare qinniu_open_upload as a string, and app_home_grey, open_iresearch and open_ty as
 * numbers. Unset int fields read as 0 and unset strings as null.
 */
package cn.albevex.cityquan.bean;

/**
 * 此类描述的是：同步初始化
 */
public class SynchronizeInitBean extends BaseBean {

    /**
     * api_time : 1463472090
     * hide_qq :
     * open_iresearch : 1
     */

    private String redpoit_stime;
    /**
     * Kept as a String, so it must be parsed before any time arithmetic.
     */
    private String api_time;
    private int app_home_grey;
    private String hide_qq;
    private int open_iresearch;
    private int open_ty;
    private String qinniu_open_upload;
    private String upload_pic_url;

    public String getApi_time() {
        return api_time;
    }

    public int getApp_home_grey() {
        return app_home_grey;
    }

    public String getHide_qq() {
        return hide_qq;
    }


    public String getRedpoit_stime() {
        return redpoit_stime;
    }

    public String getQinniu_open_upload() {
        return qinniu_open_upload;
    }

    public int getOpen_iresearch() {
        return open_iresearch;
    }

    public int getOpen_ty() {
        return open_ty;
    }

    public String getUpload_pic_url() {
        return upload_pic_url;
    }



    public void setApi_time(String api_time) {
        this.api_time = api_time;
    }

    public void setApp_home_grey(int app_home_grey) {
        this.app_home_grey = app_home_grey;
    }

    public void setHide_qq(String hide_qq) {
        this.hide_qq = hide_qq;
    }

    public void setOpen_iresearch(int open_iresearch) {
        this.open_iresearch = open_iresearch;
    }

    public void setOpen_ty(int open_ty) {
        this.open_ty = open_ty;
    }

    public void setUpload_pic_url(String upload_pic_url) {
        this.upload_pic_url = upload_pic_url;
    }

    public void setRedpoit_stime(String redpoit_stime) {
        this.redpoit_stime = redpoit_stime;
    }

    public void setQinniu_open_upload(String qinniu_open_upload) {
        this.qinniu_open_upload = qinniu_open_upload;
    }
}

/*
 * One post in a list, adding message, floor number, send time, town, road, image count, praise and
 * reply counts, and an image list to CommonBean. All counts and the time are stored as strings.
 * setDefaultData fills the counters, time, location and image count in one call from the caller's
 * arguments.
 */
package cn.albevex.cityquan.bean;

import java.util.ArrayList;

/**
 *
 * 帖子列表
 */
public class YeahListBean extends CommonBean {
    
    /**
     * 帖子描述
     */
    private String message;
    /**
     * 楼号
     */
    private String displayorder;
    /**
     * 帖子创建时间
     */
    private String send_time;
    /**
     * 镇
     */
    private String town;
    /**
     * 街道
     */
    private String road;
    /**
     * 图片个数
     */
    private String img_num;
    /**
     * 点赞个数
     */
    private String praise;
    /**
     * 回复个数
     */
    private String reply;
    /**
     * 图片列表
     */
    private ArrayList<AttachBean> attach;
    
    public ArrayList<AttachBean> getAttach() {
        return attach;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public String getImg_num() {
        return img_num;
    }
    public String getMessage() {
        return message;
    }
    
    public String getPraise() {
        return praise;
    }
    
    public String getReply() {
        return reply;
    }

    public String getRoad() {
        return road;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getTown() {
        return town;
    }

    public void setAttach(ArrayList<AttachBean> attach) {
        this.attach = attach;
    }

    /**
     * 填入默认数据
     * @param address 地址
     */
    public void setDefaultData(String address, String roadno, String imgSize) {
        // The counts start as the string "0" rather than staying null.
        this.praise = "0";

        this.reply = "0";
        // Unix time in whole seconds as a string. For example, 1700000000500 ms divided by 1000
        // gives "1700000000"; integer division drops the remainder.
        this.send_time = "" + System.currentTimeMillis() / 1000;
        // The address argument goes into town and roadno into road; imgSize is stored unchanged as
        // img_num.
        this.town = address;
        this.road = roadno;
        this.img_num = imgSize;
    }
    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public void setImg_num(String img_num) {
        this.img_num = img_num;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    
    public void setPraise(String praise) {
        this.praise = praise;
    }
    
    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public void setTown(String town) {
        this.town = town;
    }
}

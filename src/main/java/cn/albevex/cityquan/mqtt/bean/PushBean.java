/*
 * Serializable model of one parsed push message: a type string plus a list of PushDataBean
 * entries. PushType maps each constant to the string that the receivers compare against
 * PushDataBean.type to decide whether to notify and which screen to open.
 */
package cn.albevex.cityquan.mqtt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 每个push类型的具体封装
 */
public class PushBean implements Serializable{

    private String type;
    private ArrayList<PushDataBean> data;


    public static class PushDataBean implements Serializable{
        public String _t;       // 时间戳
        public String _k;       // 请求地址的参数
        public String title;    // 描述文字
        public String type;     // 推送类型
        public String siteflag;
        public String adurl;    // 推广跳转的URL
        public String fid;      // 圈子ID
        public String tid;      // 主题ID
    }

    /**
     * Matching is done on getType() strings, so a type string equal to none of these values gets
     * no notification from PushReceiver and opens nothing in PushClickReceiver.
     */
    public enum PushType {
        HOME("home"),
        CIRCLE("circle"),
        SUNYE_INDEX("sunye_index"),
        SUNYE_DETAIL("sunye_detail"),
        POST_LIST("post_list"),
        DETAIL("detail"),
        // Yeah相关
        YEAH_HOT("yeah_hot"),
        YEAH_NEW("yeah_new"),
        YEAH_TOPICS("yeah_topics"),
        YEAH_TOPIC_DETAIL("yeah_topic_detail"),
        YEAH_DETAIL("yeah_detail"),
        /**
         * The wire value here is "ad", not the constant's name, so callers must compare getType()
         * rather than name().
         */
        WEB_DETAIL("ad");

        private String value;
        PushType(String value) {
            this.value = value;
        }

        public String getType() {
            return value;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<PushDataBean> getData() {
        return data;
    }

    public void setData(ArrayList<PushDataBean> data) {
        this.data = data;
    }

}

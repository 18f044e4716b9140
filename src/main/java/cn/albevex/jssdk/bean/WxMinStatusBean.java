/*
 * Plain field holder; data and extMsg stay null until assigned.
 */
package cn.albevex.jssdk.bean;

/**
 * 功能：微信小程序返回结果 {code, data:{extMsg}}
 */
public class WxMinStatusBean {
    public int code;
    public DataBean data;

    public static class DataBean {
        public String extMsg;
    }
}

/*
 * A plain field holder; data stays null until something assigns it.
 */
package cn.albevex.jssdk.bean;

/**
 * 功能：是否开启下拉刷新 {data:{isOpen:0|1}}
 */
public class IsRefresWebBean {
    public DataBean data;

    public static class DataBean {
        public int isOpen;
    }
}

/*
 * Plain public fields; isBackToClose defaults to 0 and the strings to null.
 */
package cn.albevex.jssdk.bean;

/**
 * 功能：打开新网页
 */
public class OpenNewWebInforModel {
    public String title;
    public String url;
    public int isBackToClose;
}

/*
 * Plain holder whose public fields carry the two keys of the page's installed-app requests.
 */
package cn.albevex.jssdk.bean;

/**
 * 功能：应用是否安装/打开应用 {packages, jsmethod}
 */
public class AppInstallBean {
    public String packages;
    public String jsmethod;
}

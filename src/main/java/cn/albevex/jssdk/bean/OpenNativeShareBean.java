package cn.albevex.jssdk.bean;

/**
 * 功能：raiseNativeShare 的参数, handed as parsed to AppJsInterface.ShareCallBack.
 */
public class OpenNativeShareBean {
}

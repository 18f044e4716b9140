package cn.albevex.jssdk.bean;

/**
 * 功能：阿里百川页面参数, the "data" object of the page's request, handed as parsed to the listener.
 */
public class AliBCBean {
}

package cn.albevex.jssdk.bean;

import java.io.Serializable;

/**
 * 功能：导航栏按钮. type 1 hides the button, 2 hides it and loads waplink, 3 runs jsmethod, 4
 * shares. jsonString keeps the JSON the bean was parsed from.
 */
public class ButtonInfor implements Serializable {
    public String icon;
    public String text;
    public int type;
    public String waplink;
    public String jsmethod;
    public Ext ext;
    public String jsonString;
}

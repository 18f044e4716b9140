package cn.albevex.jssdk.bean;

import java.io.Serializable;

/**
 * 功能：网页发起的登录, jsmethod is the page function told how the login ended. Serializable, as it
 * travels through the login screen's intent.
 */
public class WebLoginMethodBean implements Serializable {
    private String jsmethod;

    public String getJsmethod() {
        return jsmethod;
    }

    public void setJsmethod(String jsmethod) {
        this.jsmethod = jsmethod;
    }
}

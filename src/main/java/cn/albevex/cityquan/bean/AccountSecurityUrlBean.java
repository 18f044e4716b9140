/*
 * Serializable holder for a single URL string, read and set through one getter and setter pair.
 */
package cn.albevex.cityquan.bean;

import java.io.Serializable;

public class AccountSecurityUrlBean implements Serializable{


    private String accountSecurityUrl;

    public String getAccountSecurityUrl() {
        return accountSecurityUrl;
    }

    public void setAccountSecurityUrl(String accountSecurityUrl) {
        this.accountSecurityUrl = accountSecurityUrl;
    }
}

/*
 * Wraps the white-list answer, with code kept as text rather than a number.
 */
package cn.albevex.jssdk.hostaction;

import cn.albevex.jssdk.bean.HostActionBean;

/**
 * 功能：白名单接口的返回 {"code":"0","data":{"action":[..],"domain":[..]}}
 */
public class HostActionResponse {
    public String code;
    public HostActionBean data;
}

package cn.albevex.jssdk.bean;

import java.util.List;

/**
 * 功能：白名单. action lists the bridge functions that are checked, domain the hosts ("a.com" or
 * "*.a.com") allowed to call them.
 */
public class HostActionBean {
    public List<String> action;
    public List<String> domain;
}

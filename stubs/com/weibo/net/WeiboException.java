/*
 * Stand-in for the old Weibo v1 SDK (com.weibo.net; no registry reachable here serves it): a failed open
 * API call (the message says why).
 */
package com.weibo.net;

public class WeiboException extends Exception {

    public WeiboException(String message) {
        super(message);
    }
}

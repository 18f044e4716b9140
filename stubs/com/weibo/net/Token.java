/*
 * Stand-in for the old Weibo v1 SDK (com.weibo.net; no registry reachable here serves it): the OAuth 2
 * access token that Weibo.request sends with a call.
 */
package com.weibo.net;

public class Token {

    final String accessToken;

    public Token(String accessToken) {
        this.accessToken = accessToken;
    }
}

/*
 * Exposes ApiPaths.appConstant as a public static constant in this package.
 */
package cn.albevex.cityquan.util;

import config.ApiPaths;

/**
 * 应用通用常量
 */
public class AppConfigConstants {

    public static final String APP_CONSTANT = ApiPaths.appConstant;
}

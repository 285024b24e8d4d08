package com.shentu.commonlib.utils;

/** The WeChat app id in use, set when WeChat is initialised. */
public class WechatUtil {
    public static String appId = "";
}

package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat Open SDK's web page object (not served here). */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}

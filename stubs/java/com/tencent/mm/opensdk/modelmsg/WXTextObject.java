package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat Open SDK's text object (not served here). */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject(String text) {
        this.text = text;
    }
}

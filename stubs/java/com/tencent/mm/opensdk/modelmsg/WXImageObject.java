package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

/** Stand-in for the WeChat Open SDK's image object (not served here). */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        imageData = WXMediaMessage.png(bitmap);
    }
}

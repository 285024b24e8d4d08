package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Stand-in for the WeChat Open SDK's response handler (not served here). */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}

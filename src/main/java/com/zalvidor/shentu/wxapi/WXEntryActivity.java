package com.zalvidor.shentu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.shentu.commonlib.utils.WechatUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this activity with its answer; it is passed on to the app's receivers as the
 * broadcast com.zalvidor.shentu.wechat.auth, .share or .pay, to this package only.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WechatUtil.appId, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String action = resp instanceof SendAuth.Resp ? "auth" : resp instanceof PayResp ? "pay" : "share";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putBoolean("wechat_share", resp.errCode == BaseResp.ErrCode.ERR_OK);
        sendBroadcast(new Intent("com.zalvidor.shentu.wechat." + action).setPackage(getPackageName()).putExtras(bundle));
    }
}

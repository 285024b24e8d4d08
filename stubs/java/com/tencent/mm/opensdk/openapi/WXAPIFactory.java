package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

/**
 * Stand-in for the WeChat Open SDK and the WeChat app (neither can be had here). WeChat counts as
 * installed when the package com.tencent.mm is. A request is answered as WeChat does, by starting
 * this app's wxapi entry activity with the response: sign-in with a code made here, share with
 * success, pay unpaid (user cancelled) unless a test sets answerPaid.
 */
public class WXAPIFactory {
    public static boolean answerPaid;

    /**
     * The appId and checkSignature arguments are ignored here, while the SDK keeps the id and,
     * when asked, checks WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandIn(context);
    }

    private static class StandIn implements IWXAPI {
        private final Context context;
        private String appId;

        StandIn(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (appId == null || !isWXAppInstalled()) {
                return false;
            }
            BaseResp resp;
            String entry = ".wxapi.WXEntryActivity";
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = UUID.randomUUID().toString();
                auth.state = ((SendAuth.Req) req).state;
                resp = auth;
            } else if (req instanceof PayReq) {
                PayResp pay = new PayResp();
                pay.errCode = answerPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
                pay.prepayId = ((PayReq) req).prepayId;
                pay.extData = ((PayReq) req).extData;
                resp = pay;
                entry = ".wxapi.WXPayEntryActivity";
            } else if (((SendMessageToWX.Req) req).message.mediaObject != null) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.transaction = req.transaction;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            context.startActivity(new Intent().setClassName(context, context.getPackageName() + entry)
                    .putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle bundle = intent.getExtras();
            // Only the type key is checked here, while the SDK turns away intents that WeChat did
            // not send.
            if (bundle == null || !bundle.containsKey(BaseResp.KEY_TYPE)) {
                return false;
            }
            switch (bundle.getInt(BaseResp.KEY_TYPE)) {
                case SendAuth.TYPE:
                    handler.onResp(new SendAuth.Resp(bundle));
                    break;
                case PayResp.TYPE:
                    handler.onResp(new PayResp(bundle));
                    break;
                default:
                    handler.onResp(new SendMessageToWX.Resp(bundle));
            }
            return true;
        }
    }
}

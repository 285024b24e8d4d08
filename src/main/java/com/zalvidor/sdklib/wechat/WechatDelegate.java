package com.zalvidor.sdklib.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.shentu.commonlib.utils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat sign-in, share and pay. Answers come back through the wxapi entry activities, whose
 * broadcasts the receivers turn into maps with onAuthResponse and onPayResponse.
 */
public class WechatDelegate {
    public static final int WAP_PAY_REQUEST = 1001;
    private static final int THUMB_SIZE = 150;

    private Context context;
    private IWXAPI api;

    public void init(Context context, String appId) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public void signIn() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "shentu";
        api.sendReq(req);
    }

    public void shareText(int scene, String text) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        msg.description = text;
        share(scene, msg, "text");
    }

    /** Shares a screen capture; a file that doesn't decode shares nothing. */
    public void shareCapture(int scene, String pngPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(pngPath);
        if (bitmap == null) {
            LogUtil.print("share capture: no image at " + pngPath);
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
                Math.max(1, THUMB_SIZE * bitmap.getHeight() / Math.max(1, bitmap.getWidth())), true));
        share(scene, msg, "img");
    }

    /** Shares a link; thumbResId 0 means no thumbnail. */
    public void shareWebpage(int scene, String url, String title, String description, int thumbResId) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumbResId != 0) {
            msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), thumbResId));
        }
        share(scene, msg, "webpage");
    }

    private void share(int scene, WXMediaMessage msg, String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /** Pays an order through the WeChat app; data is the order JSON from the game's server. */
    public void wftPay(String data, Activity activity) {
        try {
            JSONObject order = new JSONObject(data);
            PayReq req = new PayReq();
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.optString("package", "Sign=WXPay");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");
            req.extData = order.optString("extData");
            api.sendReq(req);
        } catch (JSONException e) {
            LogUtil.printExceptionInfo(e);
        }
    }

    /** Opens the order's pay page ({"url": ...}); its result reaches the activity's onActivityResult. */
    public void nowWapPay(String data, Activity activity) {
        try {
            Uri page = Uri.parse(new JSONObject(data).getString("url"));
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, page), WAP_PAY_REQUEST);
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        }
    }

    /** code: WeChat's error code (0 when signed in); auth: the sign-in code. */
    public Map<String, String> onAuthResponse(Bundle data) {
        SendAuth.Resp resp = new SendAuth.Resp(data);
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(resp.errCode));
        map.put("auth", resp.code);
        return map;
    }

    /** code and success: 1 when paid, else 0; receipt: the prepay id. */
    public Map<String, String> onPayResponse(Bundle data) {
        PayResp resp = new PayResp(data);
        String paid = resp.errCode == BaseResp.ErrCode.ERR_OK ? "1" : "0";
        Map<String, String> map = new HashMap<>();
        map.put("code", paid);
        map.put("success", paid);
        map.put("receipt", resp.prepayId);
        return map;
    }
}

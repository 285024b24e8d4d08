/*
 * Covers WeChat login, sharing and payments, from both the lobby and the game. A call that needs
 * WeChat starts an entry activity; startNext opens it, and the result then goes back to Dart
 * through toDart or into the game's printed output. Payment results follow the static answerPaid
 * flags on PayTask and WXAPIFactory, which AppTest resets after each test.
 */
package com.zalvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.game.common.PayPlatformType;
import com.zalvidor.shentu.PlatformSDK;
import com.zalvidor.shentu.wxapi.WXEntryActivity;
import com.zalvidor.shentu.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

public class WechatPayTest extends AppTest {

    /**
     * Writes a 300x200 PNG into the cache folder and returns its path for image shares.
     */
    private String capture() throws Exception {
        File png = new File(app.getCacheDir(), "capture.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.getPath();
    }

    @Test
    public void lobbyWechatLoginCallsBackDart() {
        // WeChat is installed before the lobby starts.
        installWechat();
        lobby();
        // Gives the lobby the app ID to use for the login request.
        dart(PLUGIN, "initWechat", "wxlobby");
        assertEquals("", dart("android_to_flutter", "wechatLogin", null));
        // Opening the entry activity delivers the login result to Dart with code "0" and a
        // 36-character auth code.
        startNext(WXEntryActivity.class);
        assertEquals("WechatLoginCallBack", toDart.get(0).method);
        assertEquals("0", toDart.get(0).argument("code"));
        assertEquals(36, ((String) toDart.get(0).argument("authCode")).length());
    }

    @Test
    public void lobbyShareSendsARequestOnlyWithWechat() throws Exception {
        lobby();
        JSONObject share = new JSONObject().put("type", 1).put("sceneType", 0).put("wxAppId", "wxlobby").put("text", "come play");
        // Without WeChat installed, the share starts no activity.
        dart(PLUGIN, "wxShare", share.toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        installWechat();
        dart(PLUGIN, "wxShare", share.toString());
        startNext(WXEntryActivity.class);
        // put changes the same JSONObject, so each later request still carries the earlier keys;
        // type 0 adds the webpage fields.
        dart(PLUGIN, "wxShare", share.put("type", 0).put("url", "https://example.invalid/r/1").put("title", "Shentu").put("desc", "join").toString());
        startNext(WXEntryActivity.class);
        // Type 2 shares the captured image.
        dart(PLUGIN, "wxShare", share.put("type", 2).put("path", capture()).toString());
        startNext(WXEntryActivity.class);
    }

    @Test
    public void gameSignInReachesTheGame() throws Exception {
        installWechat();
        game(gameJson());
        PlatformSDK.wxSignIn();
        startNext(WXEntryActivity.class);
        // The game's sign-in result is printed only after the entry activity has opened.
        waitForGame("game: onWechatAuthResult 0 ");
    }

    @Test
    public void gameSharesReportSuccess() throws Exception {
        installWechat();
        game(gameJson());
        PlatformSDK.wxShareText(0, "come play");
        startNext(WXEntryActivity.class);
        PlatformSDK.wxShareCapture(1, capture());
        startNext(WXEntryActivity.class);
        PlatformSDK.wxShareWebpage(0, "https://example.invalid/r/1", "Shentu", "join");
        startNext(WXEntryActivity.class);
        // Each of the three shares prints one success line, and waitFor holds until all three are
        // there.
        waitFor(() -> printedLines("game: onWeChatShare true") == 3);
    }

    @Test
    public void alipayAnswersUnpaidUnlessPaid() throws Exception {
        game(gameJson());
        // By default PayTask answers 6001 with memo "cancelled", which the game gets as 0 and the
        // memo.
        PlatformSDK.pay(PayPlatformType.ALIPAY.value(), "order=1");
        waitForGame("game: onPayResult 0 cancelled");
        PayTask.answerPaid = true;
        PlatformSDK.pay(PayPlatformType.ALIPAY.value(), "order=2");
        // When paid, PayTask answers 9000 with the order info as its result, so the game gets 1
        // and order=2, and finish_pay is recorded with pay_type 10.
        waitForGame("game: onPayResult 1 order=2");
        assertTrue(umengRecords().contains("event finish_pay {pay_type=10}"));
    }

    @Test
    public void wechatPayAnswersThroughThePayEntry() throws Exception {
        installWechat();
        game(gameJson());
        // With WeChat installed, the WeChat pay platform counts as available;
        // wapPayResultAndTheOtherPlatforms shows that it doesn't without it.
        assertTrue(PlatformSDK.hasPayPlatform(PayPlatformType.WECHAT.value()));
        String order = new JSONObject().put("appid", "wxgame").put("partnerid", "p1").put("prepayid", "prepay1")
                .put("noncestr", "n").put("timestamp", "1").put("sign", "s").toString();
        PlatformSDK.pay(PayPlatformType.WECHAT.value(), order);
        startNext(WXPayEntryActivity.class);
        // The pay entry answers unpaid by default, with the prepay ID in the result.
        waitForGame("game: onPayResult 0 prepay1");
        // From here on the pay entry answers paid.
        WXAPIFactory.answerPaid = true;
        PlatformSDK.pay(PayPlatformType.WECHAT.value(), order);
        startNext(WXPayEntryActivity.class);
        waitForGame("game: onPayResult 1 prepay1");
    }

    @Test
    public void wapPayResultAndTheOtherPlatforms() throws Exception {
        STGameActivity game = game(gameJson());
        // Without WeChat, the WeChat platform is reported absent while the ALIPAY platform is
        // still there.
        assertFalse(PlatformSDK.hasPayPlatform(PayPlatformType.WECHAT.value()));
        assertTrue(PlatformSDK.hasPayPlatform(PayPlatformType.ALIPAY.value()));
        PlatformSDK.pay(PayPlatformType.WECHAT_NOW_PAY_WAP.value(), "{\"url\": \"https://pay.example.invalid/o1\"}");
        // WAP pay opens the order URL in an activity started for a result.
        ShadowActivity.IntentForResult page = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("https://pay.example.invalid/o1", page.intent.getDataString());
        // Returning RESULT_OK with resultCode "success" records finish_pay with pay_type 9.
        shadowOf(game).receiveResult(page.intent, Activity.RESULT_OK, new Intent().putExtra("resultCode", "success"));
        assertTrue(umengRecords().contains("event finish_pay {pay_type=9}"));

        PlatformSDK.pay(PayPlatformType.WECHAT_MINI.value(), "{}");
        // The mini-program pay type only writes a log line under the "shentu" tag.
        assertTrue(ShadowLog.getLogsForTag("shentu").stream().anyMatch(log -> log.msg.equals("wx mini programe")));
    }
}

/*
 * Hosts the game screen, started with a JSON launch payload in its intent. onCreate reads that
 * payload, loads the native audio libraries and a game library whose path must sit inside the
 * app's data folder, then sets up WeChat, FMOD, PlatformSDK and Umeng, passes the agent id to
 * BuglyDelegate, and binds STService. A 30-second timer polls the bound service for pending
 * Bangcle data, decodes it and queues a heartbeat onto the GL thread for PlatformSDK. Pay and
 * login results arrive through an EventBus PayEvent, WeChat broadcasts and onActivityResult, and
 * are reported to PlatformSDK. onDestroy releases what onCreate registered, bound and scheduled.
 */
package com.zalvidor.game.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.shentu.commonlib.event.PayEvent;
import com.shentu.commonlib.utils.LogUtil;
import com.shentu.commonlib.utils.NavigationBar;
import com.shentu.commonlib.utils.WechatUtil;
import com.zalvidor.game.ISTAidlInterface;
import com.zalvidor.game.broadcastReceiver.BatteryReceiver;
import com.zalvidor.game.common.PayPlatformType;
import com.zalvidor.game.services.STService;
import com.zalvidor.sdklib.bugly.BuglyDelegate;
import com.zalvidor.sdklib.umeng.UmengDelegate;
import com.zalvidor.sdklib.wechat.WechatDelegate;
import com.zalvidor.shentu.PlatformSDK;

import java.io.File;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.fmod.FMOD;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class STGameActivity extends Cocos2dxActivity {
    private WechatDelegate wechatDelegate;
    private WechatReceiver wxReceiver;
    public ISTAidlInterface iRemoteService;
    public static final boolean LOAD_LOCAL_SO = false;
    private NavigationBar navigationBar;
    private BatteryReceiver battery;
    private Timer timer;

    /**
     * Keeps iRemoteService in step with the STService binding: it is set when the binder arrives
     * and cleared if the connection is lost, so the timer task's null check skips polls while no
     * binder is present.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            LogUtil.print("onServiceConnected()");
            iRemoteService = ISTAidlInterface.Stub.asInterface(boundService);
        }

        public void onServiceDisconnected(ComponentName name) {
            LogUtil.print("Service has unexpectedly disconnected");
            iRemoteService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.print("STGameActivity onCreate");

        // These stay empty when the payload is missing or a key is absent. getString throws on a
        // missing key, so every later assignment and library load in the try block is skipped, and
        // onCreate continues with whatever was read so far. A missing jsonData extra also lands in
        // the catch.
        String wxAppId = "";
        String userInfo = "";
        String agentId = "";
        String stPoint = "";
        String soPath = "";
        try {
            String jsonData = getIntent().getStringExtra("jsonData");
            LogUtil.print(jsonData);
            JSONObject json = new JSONObject(jsonData);
            soPath = json.getString("soPath");
            wxAppId = json.getString("wxAppId");
            agentId = json.getString("agentId");
            userInfo = json.getString("userInfo");
            stPoint = json.getString("stPoint");
            //fmod
            System.loadLibrary("fmod");
            System.loadLibrary("fmodstudio");
            System.loadLibrary("amr-codec");
            LogUtil.print("load network so");
            LogUtil.print("load so path = " + soPath);
            // Only a library inside this app's own data folder is loaded.
            File soFile = new File(soPath).getCanonicalFile();
            // getCanonicalFile resolves .. segments and symbolic links before the prefix test, and
            // the appended separator stops a sibling folder from matching. With dataDir
            // /data/data/app, /data/data/app2/x.so fails and /data/data/app/lib/x.so passes. A
            // failing path throws into the catch below, so that library is not loaded.
            if (!soFile.getPath().startsWith(new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator)) {
                throw new SecurityException("so path outside the app's data folder: " + soPath);
            }
            System.load(soFile.getPath());
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The native libraries are loaded above, before super.onCreate, so they are already in
        // place when the Cocos2d-x base class runs its own setup.
        super.onCreate(savedInstanceState);
        int pid = android.os.Process.myPid();
        LogUtil.print("STGameActivity pid = " + pid);

        navigationBar = new NavigationBar(this);

        //渠道号
        BuglyDelegate.setAppChannel(this, agentId);

        //注册电池变化广播
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        battery = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky system broadcast, so BatteryReceiver gets the current
        // battery state right after registering, then each later change.
        registerReceiver(battery, filter);
        //注册微信广播
        IntentFilter intentFilter = new IntentFilter();
        // STMainActivity registers the same three WeChat actions. Here, WechatReceiver routes pay
        // and auth results into PlatformSDK.
        intentFilter.addAction("com.zalvidor.shentu.wechat.auth");
        intentFilter.addAction("com.zalvidor.shentu.wechat.share");
        intentFilter.addAction("com.zalvidor.shentu.wechat.pay");

        wxReceiver = new WechatReceiver();
        registerAppReceiver(wxReceiver, intentFilter);

        wechatDelegate = new WechatDelegate();
        // WechatUtil.appId is set from the same id the delegate was initialised with, so both hold
        // one value.
        wechatDelegate.init(this, wxAppId);
        WechatUtil.appId = wxAppId;

        //fmod
        FMOD.init(this);
        //shentu sdk
        PlatformSDK.init(this, this.wechatDelegate);
        PlatformSDK.accountInfo = userInfo;
        PlatformSDK.stPoint = stPoint;

        //注册友盟
        UmengDelegate.init(this);

        Intent intent = new Intent(this, STService.class);
        intent.setAction(ISTAidlInterface.class.getName());
        // BIND_AUTO_CREATE starts STService if it is not running. The binder arrives later through
        // mConnection, so iRemoteService is still null right after this call.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // The timer runs on a daemon thread, so it does not keep the process alive. With delay 0
        // and period 30 * 1000 ms, the first poll runs at once, possibly before the binder is set,
        // then every 30 seconds until onDestroy cancels it.
        timer = new Timer( true );
        BangcleTimerTask bangcleTimerTask = new BangcleTimerTask(this);
        timer.schedule(bangcleTimerTask, 0, 30 * 1000);

        // Registering lets handlePayResult receive PayEvent posts on the main thread. onDestroy
        // unregisters only if this activity is still registered.
        EventBus.getDefault().register(this);
        // STMainActivity.jumpToGame sets this extra; if it is absent, the flag defaults to false.
        PlatformSDK.emulator = getIntent().getBooleanExtra("isEmulator", false);
        LogUtil.print("emulator:"+PlatformSDK.emulator);

    }

    /**
     * From Android 13 (API 33), the receiver is registered as not exported, so only broadcasts
     * from this app reach it. Older versions use the plain registration call.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Runs on the main thread for each PayEvent. umengFinishPay is reported only for a successful
     * Alipay or WeChat payment, each channel with its own argument. PlatformSDK.onPayResult is
     * called for every event, whatever the channel, with 1 for success or 0 otherwise, plus the
     * event's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayResult(final PayEvent event) {
        LogUtil.print(event.toString());
        if (event.getPayChannel() == PayPlatformType.ALIPAY.value()){
            if (event.isPayResult()){
                PlatformSDK.umengFinishPay(10);
                LogUtil.print("ali pay success and report to umeng finish pay");
            }

        }else if (event.getPayChannel() == PayPlatformType.WECHAT.value()){
            if (event.isPayResult()){
                PlatformSDK.umengFinishPay(9);
                LogUtil.print("wechat pay success and report to umeng finish pay");
            }
        }
        PlatformSDK.onPayResult(event.isPayResult() ? 1 : 0, event.getPayMessage());
    }

    /**
     * FMOD closes before the base destroy. Then both receivers, the service binding, the polling
     * timer and the EventBus registration from onCreate are released.
     */
    @Override
    protected void onDestroy() {
        FMOD.close();
        super.onDestroy();
        unregisterReceiver(wxReceiver);
        unregisterReceiver(battery);
        unbindService(mConnection);
        timer.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes true to NavigationBar on every resume, in addition to the real focus changes
        // forwarded below.
        navigationBar.onWindowFocusChanged(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        navigationBar.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The code entry must be present and numeric; otherwise requireNonNull or parseInt throws out
     * of the receiver. The auth entry may be null and is forwarded unchanged.
     */
    public void wechatAuthLogin(Bundle data) {
        Map<String, String> map = wechatDelegate.onAuthResponse(data);
        int code = Integer.parseInt(Objects.requireNonNull(map.get("code")));
        String authCode = map.get("auth");
        PlatformSDK.onWechatAuthResult(code, authCode);
    }

    /**
     * Code is parsed as in wechatAuthLogin. success is true only when the success entry equals
     * "1", and only then is umengFinishPay(9) reported. onPayResult always gets the numeric code
     * and the receipt. For example, code "0" with success "1" gives umengFinishPay(9), then
     * onPayResult(0, receipt).
     */
    public void wechatPayResponse(Bundle data) {
        Map<String, String> map = wechatDelegate.onPayResponse(data);
        int code = Integer.parseInt(Objects.requireNonNull(map.get("code")));
        String receipt = map.get("receipt");
        boolean success = map.get("success").equals("1");

        if (success) {
            PlatformSDK.umengFinishPay(9);
        }

        PlatformSDK.onPayResult(code, receipt);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.print("onActivityResult requestCode = " + requestCode
                + " resultCode = " + resultCode);
        // A null intent returns early and also skips super.onActivityResult. Otherwise, only a
        // resultCode extra equal to success in any letter case, such as SUCCESS, reports
        // umengFinishPay(9). The requestCode and resultCode arguments are only logged.
        if (null == intent) {
            return;
        }
        Bundle bundle = intent.getExtras();
        String payResult = bundle != null ? bundle.getString("resultCode") : null;

        if (!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase("success")) {
            LogUtil.print("wechat pay success");
            PlatformSDK.umengFinishPay(9);
        } else {
            LogUtil.print("wechat not pay");
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Runs on the Timer's background thread, not the UI or GL thread. Each tick takes at most one
     * payload from STService, because getData clears whatever it returns.
     */
    private class BangcleTimerTask extends TimerTask {
        private STGameActivity activity;
        BangcleTimerTask(STGameActivity act) {
            activity = act;
        }

        @Override
        public void run() {
            if (iRemoteService != null) {
                String json;
                try {
                    json = iRemoteService.getData();
                    if (json == null || json.isEmpty()) {
                        return;
                    }
                    LogUtil.print("iRemoteService get data");
                    // dropBangcleData is a one-shot flag. The payload just taken from the service
                    // is discarded and the flag reset, so only that one payload is skipped.
                    if (PlatformSDK.dropBangcleData) {
                        PlatformSDK.dropBangcleData = false;
                        return;
                    }
                    JSONObject obj = new JSONObject(json);

                    // The payload is JSON with a Base64 msg field and an optional time field;
                    // optInt gives 0 when time is missing. A missing msg or bad Base64 throws, and
                    // the tick is only logged.
                    byte[] msg = Base64.decode(obj.getString("msg"), Base64.DEFAULT);
                    int time = obj.optInt("time");
                    BangcleHeartBeatRunnable bangcleHeartBeatRunnable = new BangcleHeartBeatRunnable(time, msg);
                    // queueEvent hands the heartbeat to the GL thread, so
                    // PlatformSDK.onBancleHeartBeat runs there rather than on the timer thread.
                    activity.getGLSurfaceView().queueEvent(bangcleHeartBeatRunnable);
                } catch (Exception exception) {
                    LogUtil.print(exception.toString());
                }
            }
        }
    }

    /**
     * Static, so it holds no activity reference. It carries the decoded bytes and the time value,
     * which reaches PlatformSDK as seed together with the byte count.
     */
    private static class BangcleHeartBeatRunnable implements Runnable {
        private int seed;
        private byte[] msg;

        BangcleHeartBeatRunnable(int seed, byte[] msg) {
            this.seed = seed;
            this.msg = msg;
        }

        @Override
        public void run() {
            PlatformSDK.onBancleHeartBeat(seed, msg.length, msg);
        }
    }

    /**
     * A broadcast without extras is ignored before its action is checked. Pay and auth go through
     * wechatPayResponse and wechatAuthLogin. Share reports to PlatformSDK only when wechat_share
     * is true; a false or missing flag is only logged.
     */
    class WechatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.print("WechatReceiver  action = " + action);
            if ("com.zalvidor.shentu.wechat.pay".equals(action)) {
                wechatPayResponse(bundle);
            } else if ("com.zalvidor.shentu.wechat.auth".equals(action)) {
                LogUtil.print("WechatDelegate wechat_auth");
                wechatAuthLogin(bundle);
            } else if ("com.zalvidor.shentu.wechat.share".equals(action)) {
                boolean wechatShareState = bundle.getBoolean("wechat_share");
                LogUtil.print("wechat share :" + wechatShareState);
                if (wechatShareState) {
                    PlatformSDK.onWeChatShare(true);
                }
            }
        }
    }

}

/*
 * Hosts the Flutter UI and serves as its Android side: a Flutter engine is built and started here,
 * and AndroidToFlutterMethodCall carries results back to Dart. Requests arrive as broadcasts with
 * actions such as jumpToGame or wxShare, which FlutterToGameReceiver dispatches to private
 * helpers, several of them posted to the UI thread. WeChat setup is lazy: initWechat, or the first
 * wxShare, creates the delegate, and WeChat auth results come back by broadcast and are forwarded
 * to Dart. jumpToGame starts STGameActivity with the JSON payload and the emulator flag last
 * received over EventBus.
 */
package com.zalvidor.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.shentu.commonlib.event.MainEvent;
import com.shentu.commonlib.manager.STPermissionManager;
import com.shentu.commonlib.utils.LogUtil;
import com.shentu.commonlib.utils.WechatUtil;
import com.zalvidor.main.R;
import com.zalvidor.main.flutter.AndroidToFlutterMethodCall;
import com.zalvidor.main.flutter.FlutterUtil;
import com.zalvidor.main.manager.AppUpdateManager;
import com.zalvidor.sdklib.bangcle.BangcleDelegate;
import com.zalvidor.sdklib.umeng.UmengDelegate;
import com.zalvidor.sdklib.umeng.UmengOneKeyLogin;
import com.zalvidor.sdklib.wechat.WechatDelegate;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class STMainActivity extends FlutterActivity {
    private STPermissionManager permissionManager;
    private FlutterToGameReceiver flutterReceiver;
    private WechatDelegate wechatDelegate;
    private UmengOneKeyLogin umengOneKeyLogin;
    private WechatReceiver wxReceiver;
    private AndroidToFlutterMethodCall androidToFlutterMethodCall;
    private boolean isEmulator = false;

    static {
        // Loaded once, when the class is initialised, before any instance's onCreate runs.
        System.loadLibrary("stutils");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setNavigationBarColor exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(Color.parseColor("#141414"));
        }
        // The engine built by FlutterUtil runs the default Dart entrypoint, and the method-call
        // bridge is bound to that engine's DartExecutor. The receivers are registered only
        // afterwards, so their handlers find androidToFlutterMethodCall already set.
        FlutterEngine flutterEngine = FlutterUtil.buildFlutterEngine(this);
        flutterEngine.getDartExecutor().executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault());
        androidToFlutterMethodCall = AndroidToFlutterMethodCall.registerWith(this,
                flutterEngine.getDartExecutor());
        registerFlutterReceiver();
        registerWechatReceiver();

        finishRequestPermission();

        EventBus.getDefault().register(this);
    }

    private void registerWechatReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalvidor.shentu.wechat.auth");
        intentFilter.addAction("com.zalvidor.shentu.wechat.share");
        intentFilter.addAction("com.zalvidor.shentu.wechat.pay");

        wxReceiver = new WechatReceiver();
        registerAppReceiver(wxReceiver, intentFilter);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void registerFlutterReceiver(){
        flutterReceiver = new FlutterToGameReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Broadcast actions the receiver listens for; FlutterToGameReceiver matches them by exact
        // string.
        intentFilter.addAction("jumpToGame");
        intentFilter.addAction("umengReg");
        intentFilter.addAction("upgradeApp");
        intentFilter.addAction("wxShare");
        intentFilter.addAction("umengOneKeyLogin");
        intentFilter.addAction("umengLoginCallBack");
        intentFilter.addAction("initWechat");
        intentFilter.addAction("wechatLogin");
        intentFilter.addAction("initUmengOneKeyLogin");
        registerAppReceiver(flutterReceiver,intentFilter);
    }

    /**
     * Only type 1 events change isEmulator. jumpToGame reads the flag when it builds the intent,
     * so a game started before any such event gets false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(final MainEvent mainEvent) {
        if (mainEvent.getType() == 1) {
            isEmulator = mainEvent.isEmulator();
        }
    }

    /**
     * 实例化一个新的flutter engine
     */
    public static NewEngineIntentBuilder withNewEngine() {
        // Returns an intent builder aimed at STMainActivity itself, not the FlutterActivity
        // default.
        return new NewEngineIntentBuilder(STMainActivity.class);
    }

    /**
     * 使用缓存中的flutter engine
     */
    public static CachedEngineIntentBuilder withCachedEngine(String engineId) {
        return new CachedEngineIntentBuilder(STMainActivity.class, engineId);
    }

    /**
     * Called directly from onCreate, without waiting on a permission result. It calls
     * BangcleDelegate onCreate and then init, followed by UmengDelegate.init.
     */
    private void finishRequestPermission(){
        BangcleDelegate.getInstance().onCreate();
        BangcleDelegate.getInstance().init(this);

        //注册友盟
        UmengDelegate.init(this);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onUserLeaveHint() {
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered, and EventBus is unregistered without the isRegistered
        // check that STGameActivity uses.
        super.onDestroy();
        unregisterReceiver(flutterReceiver);
        unregisterReceiver(wxReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.print("STMainActivity onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.print("STMainActivity onPause");
    }

    /**
     * Creates the one-key login helper only when UmengDelegate.appKey is non-empty. Until then,
     * umengLogin does nothing.
     */
    public void initUmengOneKeyLogin(){
        if (UmengDelegate.appKey != null && !UmengDelegate.appKey.isEmpty()){
            umengOneKeyLogin = new UmengOneKeyLogin(this, UmengDelegate.appKey);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    class FlutterToGameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.print("action = " + action);
            // Dispatch by action. Missing string extras arrive as null, and upgradeApp's int
            // extras default to 0. The umengOneKeyLogin case passes its data extra to umengLogin
            // as the callback function name.
            switch (action) {
                case "jumpToGame":
                    jumpToGame(intent.getStringExtra("jsonData"));
                    break;
                case "umengReg":
                    umengReg(intent.getStringExtra("userId"));
                    break;
                case "upgradeApp":
                    upgradeApp(intent.getStringExtra("url"),intent.getIntExtra("version",0),intent.getIntExtra("promoterId",0));
                    break;
                case "wxShare":
                    wxShare(intent.getStringExtra("data"));
                    break;
                case "umengOneKeyLogin":
                    umengLogin(intent.getStringExtra("data"));
                    break;
                case "initWechat":
                    initWechat(intent.getStringExtra("data"));
                    break;
                case "initUmengOneKeyLogin":
                    initUmengOneKeyLogin();
                    break;
                case "umengLoginCallBack":
                    // The token, the app key and the name of the Dart method to call all come from
                    // the broadcast.
                    umengOneKeyLoginCallBack(intent.getStringExtra("token"),intent.getStringExtra("appKey")
                            , intent.getStringExtra("callbackFunctionName"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only auth is acted on here. Pay and share broadcasts are only logged in this activity;
     * STGameActivity's receiver acts on them.
     */
    private class WechatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.print("WechatReceiver  action = " + action);
            if ("com.zalvidor.shentu.wechat.pay".equals(action)) {
                LogUtil.print("WechatDelegate pay");
            }else if ("com.zalvidor.shentu.wechat.auth".equals(action)) {
                LogUtil.print("WechatDelegate wechat_auth");
                wechatAuthLogin(bundle);
            }else if ("com.zalvidor.shentu.wechat.share".equals(action)) {
                boolean wechatShareState = bundle.getBoolean("wechat_share");
                LogUtil.print("wechat share :"+wechatShareState);
            }
        }
    }

    /**
     * The target action is built from the process name: process com.example.app gives
     * com.example.app.subprocess.STGameActivity, and the implicit intent resolves only to an
     * activity declaring that action. jsonData passes through unparsed; STGameActivity reads
     * soPath, wxAppId, agentId, userInfo and stPoint from it, and isEmulator from the second
     * extra.
     */
    private void jumpToGame(String jsonData){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String processName = getApplicationContext().getApplicationInfo().processName;
                String gameActivity = processName + ".subprocess.STGameActivity";
                LogUtil.print("gameActivity = " + gameActivity);
                Intent intent = new Intent(gameActivity);
                intent.putExtra("jsonData", jsonData);
                intent.putExtra("isEmulator", isEmulator);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    //友盟统计注册
    private void umengReg(String userId){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UmengDelegate.reg(STMainActivity.this, userId);
            }
        });
    }

    //升级APP
    private void upgradeApp(String url,int version,int promoterId){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUpdateManager.getInstance().updateApp(STMainActivity.this, url, version, promoterId);
            }
        });
    }

    //初始化微信
    private void initWechat(String wxAppId){
        // Only the first call takes effect; later calls, even with a different app id, are
        // ignored. The new delegate is also handed to androidToFlutterMethodCall.
        if (wechatDelegate == null){
            wechatDelegate = new WechatDelegate();
            wechatDelegate.init(this, wxAppId);
            WechatUtil.appId = wxAppId;
            androidToFlutterMethodCall.setWechatDelegate(wechatDelegate);
        }
    }

    /**
     * type 0 shares a web page from url, title and desc, type 1 shares text, and type 2 shares a
     * capture from path; other types do nothing. If WeChat is not set up yet, the JSON's wxAppId
     * initialises it first, and the share stops if WeChat is not installed. Each key is read only
     * in its own branch, and a missing key or parse error is caught and logged, dropping the
     * share.
     */
    private void wxShare(String jsonData){
        try {
            LogUtil.print(jsonData);
            JSONObject json = new JSONObject(jsonData);
            int type = json.getInt("type");
            int sceneType = json.getInt("sceneType");

            if (wechatDelegate == null){
                String wxAppId = json.getString("wxAppId");
                initWechat(wxAppId);
            }

            //微信不存在
            if (!wechatDelegate.isWXAppInstalled()){
                return;
            }

            if (type == 0){  //分享链接
                String url = json.getString("url");
                String title = json.getString("title");
                String desc = json.getString("desc");
                wechatDelegate.shareWebpage(sceneType, url, title, desc, R.drawable.wxshare);
            }else if (type == 1){ //分享文字
                String text = json.getString("text");
                wechatDelegate.shareText(sceneType, text);
            }else if (type == 2){ //分享截屏
                String path = json.getString("path");
                wechatDelegate.shareCapture(sceneType, path);
            }
        } catch (Exception exception) {
            LogUtil.print(exception.toString());
        }
    }

    /**
     * The data extra is stored as the Dart callback name before a token is requested with the
     * argument 5000. Without an earlier initUmengOneKeyLogin, the call does nothing.
     */
    private void umengLogin(String callbackFunctionName){
        if (umengOneKeyLogin != null){
            umengOneKeyLogin.setCallBackFunctionName(callbackFunctionName);
            umengOneKeyLogin.getLoginToken(5000);
        }
    }

    /**
     * Parses as in STGameActivity, but sends the result to Dart as WechatLoginCallBack, with code
     * turned back into a string: code 0 and auth abc become {code: "0", authCode: "abc"}.
     */
    public void wechatAuthLogin(Bundle data) {
        Map<String, String> map = wechatDelegate.onAuthResponse(data);
        int code = Integer.parseInt(Objects.requireNonNull(map.get("code")));
        String authCode = map.get("auth");
        Map<String, String> arguments = new HashMap<>(2);
        arguments.put("code", String.valueOf(code));
        arguments.put("authCode", authCode);
        androidToFlutterMethodCall.invokeMethod("WechatLoginCallBack", arguments);
    }

    /**
     * Skipped while the bridge is null. The app key goes out under the lowercase key appkey.
     */
    private void umengOneKeyLoginCallBack(String token,String appKey,String callbackFunctionName){
        if (androidToFlutterMethodCall != null){
            Map<String, String> arguments = new HashMap<>(2);
            arguments.put("token", token);
            arguments.put("appkey", appKey);
            androidToFlutterMethodCall.invokeMethod(callbackFunctionName, arguments);
        }
    }

}

package com.zalvidor.main.flutter;

import android.app.Activity;

import com.zalvidor.sdklib.wechat.WechatDelegate;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The lobby's own channel: calls into Dart, and Dart's wechatLogin. */
public class AndroidToFlutterMethodCall implements MethodChannel.MethodCallHandler {
    public static final String CHANNEL = "android_to_flutter";

    private final Activity activity;
    private final MethodChannel channel;
    private WechatDelegate wechatDelegate;

    private AndroidToFlutterMethodCall(Activity activity, MethodChannel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    public static AndroidToFlutterMethodCall registerWith(Activity activity, BinaryMessenger messenger) {
        AndroidToFlutterMethodCall methodCall = new AndroidToFlutterMethodCall(activity, new MethodChannel(messenger, CHANNEL));
        methodCall.channel.setMethodCallHandler(methodCall);
        return methodCall;
    }

    public void setWechatDelegate(WechatDelegate wechatDelegate) {
        this.wechatDelegate = wechatDelegate;
    }

    /** Dart is called on the UI thread. */
    public void invokeMethod(String method, Object arguments) {
        activity.runOnUiThread(() -> channel.invokeMethod(method, arguments));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"wechatLogin".equals(call.method)) {
            result.notImplemented();
        } else if (wechatDelegate == null) {
            result.error("wechat", "initWechat has not run", null);
        } else {
            wechatDelegate.signIn();
            result.success("");
        }
    }
}

package com.zalvidor.sdklib.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/** Umeng analytics: set up with appKey and channel, and the game's account and pay events. */
public class UmengDelegate {
    public static String appKey;
    public static String channel;

    public static void preInit(Context context) {
        UMConfigure.preInit(context, appKey, channel);
    }

    public static void init(Context context) {
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public static void reg(Context context, String userId) {
        MobclickAgent.onEventObject(context, "__register", values("userid", userId));
    }

    public static void login(Context context, String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }

    public static void createRole(Context context, String roleId) {
        MobclickAgent.onEventObject(context, "create_role", values("role_id", roleId));
    }

    public static void startPay(Context context, String userId, String money, String name, String reason) {
        Map<String, Object> values = values("userid", userId);
        values.put("money", money);
        values.put("name", name);
        values.put("reason", reason);
        MobclickAgent.onEventObject(context, "start_pay", values);
    }

    public static void finishPay(Context context, int payType) {
        MobclickAgent.onEventObject(context, "finish_pay", values("pay_type", payType));
    }

    private static Map<String, Object> values(String key, Object value) {
        Map<String, Object> values = new HashMap<>();
        values.put(key, value);
        return values;
    }
}

package com.zalvidor.sdklib.ali;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.shentu.commonlib.event.PayEvent;
import com.shentu.commonlib.utils.LogUtil;
import com.zalvidor.game.common.PayPlatformType;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/** Alipay for the game: pays an order on a worker thread and posts a PayEvent on the Alipay channel. */
public class AliPayActivity {
    private static Activity activity;

    public static void init(Activity app) {
        activity = app;
    }

    public static void pay(final String orderInfo) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            LogUtil.print("alipay " + result);
            boolean paid = "9000".equals(result.get("resultStatus"));
            EventBus.getDefault().post(new PayEvent(PayPlatformType.ALIPAY.value(), paid, paid ? result.get("result") : result.get("memo")));
        }).start();
    }
}

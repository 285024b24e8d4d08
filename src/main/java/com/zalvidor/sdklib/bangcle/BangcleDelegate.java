package com.zalvidor.sdklib.bangcle;

import android.app.Activity;

import com.bangcle.anticheat.BangcleSDK;
import com.shentu.commonlib.utils.LogUtil;

/** The anti-cheat in the main process: installed on attach, given its callback on create, started by the lobby. */
public class BangcleDelegate {
    private static final BangcleDelegate instance = new BangcleDelegate();
    private BangcleCallBack callBack;

    public static BangcleDelegate getInstance() {
        return instance;
    }

    public void attachBaseContext() {
        BangcleSDK.install();
    }

    public void onCreate() {
        if (callBack == null) {
            callBack = new BangcleCallBack();
        }
    }

    public void init(Activity activity) {
        LogUtil.print("bangcle start " + BangcleSDK.start(activity.getApplicationContext(), callBack));
    }

    public void setGuid(long guid) {
        BangcleSDK.setGuid(guid);
    }
}

package com.zalvidor.sdklib.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyDelegate {
    public static void init(Context context, String appId, String packageName) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppPackageName(packageName);
        CrashReport.initCrashReport(context, appId, false, strategy);
    }

    public static void setAppChannel(Context context, String channel) {
        CrashReport.setAppChannel(context, channel);
    }
}

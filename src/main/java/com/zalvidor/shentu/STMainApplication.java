/*
 * Application entry point. attachBaseContext installs MultiDex and then hooks BangcleDelegate.
 * Android runs onCreate once in every process of the app. The file directories,
 * BangcleDelegate.onCreate and the Flutter engine are set up only in the main process. Bugly, the
 * Umeng settings and the router are set up in every process. The Umeng key and channel come from
 * manifest meta-data, with fallbacks.
 */
package com.zalvidor.shentu;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.shentu.commonlib.base.BaseApplication;
import com.shentu.commonlib.serice.STRouterUtil;
import com.shentu.commonlib.utils.FileUtil;
import com.shentu.commonlib.utils.LogUtil;
import com.shentu.commonlib.utils.WechatUtil;
import com.zalvidor.main.activity.STRouterImpl;
import com.zalvidor.main.flutter.FlutterUtil;
import com.zalvidor.sdklib.bangcle.BangcleDelegate;
import com.zalvidor.sdklib.bugly.BuglyDelegate;
import com.zalvidor.sdklib.umeng.UmengDelegate;

public class STMainApplication extends BaseApplication {

    /**
     * Assigned in onCreate, so getInstance returns null before then.
     */
    private static STMainApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.print("STMainApplication onCreate");
        instance = this;

        // Limits the directory, Bangcle and Flutter setup to one process, so it is not repeated
        // for each sub-process.
        if (isMainProcess()) {

            LogUtil.print("this is main process");

            //文件管理
            String path = getApplicationContext().getFilesDir().getAbsolutePath();
            // Each parent directory is listed before its children (res before res/resource).
            FileUtil.createDir(path+"/temp");
            FileUtil.createDir(path+"/res");
            FileUtil.createDir(path+"/res/resource");
            FileUtil.createDir(path+"/res/resource2");
            FileUtil.createDir(path+"/res/resource3");
            FileUtil.createDir(path+"/res/resource4");

            BangcleDelegate.getInstance().onCreate();

            FlutterUtil.buildFlutterEngine(getApplicationContext());
        } else {
            LogUtil.print("this is sub process");
        }

        // Runs in every process, unlike the block above.
        BuglyDelegate.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", getApplicationContext().getPackageName());

        // The key and channel are assigned before preInit is called.
        UmengDelegate.appKey = getUmengKey();
        UmengDelegate.channel = getUmengChannel();
        UmengDelegate.preInit(this);

        STRouterUtil.setRouter(new STRouterImpl());
      
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed first, so that classes outside the main dex load from here on.
        MultiDex.install(this);

        BangcleDelegate.getInstance().attachBaseContext();
    }

    public static STMainApplication getInstance() {
        return instance;
    }

    public String getUmengKey(){
        String appKey = getAppMetaDataString("UMENG_KEY","");
        // Missing or empty meta-data yields the four-letter string "null", not a Java null; for
        // example, with no UMENG_KEY entry, UmengDelegate.appKey becomes "null".
        if (appKey == null || appKey.isEmpty()) {
            appKey = "null";
        }
        return appKey;
    }

    public String getUmengChannel(){
        String channel = getAppMetaDataString("UMENG_CHANNEL","");
        // Missing or empty UMENG_CHANNEL falls back to the channel "0".
        if (channel == null || channel.isEmpty()) {
            channel = "0";
        }
        return channel;
    }

    public String getWechatAppId(){
        return WechatUtil.appId;
    }

}

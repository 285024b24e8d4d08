package com.zalvidor.main.manager;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.shentu.commonlib.utils.LogUtil;

public class AppUpdateManager {
    private static final AppUpdateManager instance = new AppUpdateManager();

    public static AppUpdateManager getInstance() {
        return instance;
    }

    /**
     * When version is newer than the installed versionCode, the system's download manager fetches
     * the package from url, and its completion notification opens it for install; otherwise nothing happens.
     */
    public void updateApp(Activity activity, String url, int version, int promoterId) {
        int installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.printExceptionInfo(e);
            return;
        }
        LogUtil.print("upgradeApp installed " + installed + " offered " + version + " promoter " + promoterId);
        if (version <= installed) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType("application/vnd.android.package-archive")
                .setTitle(activity.getPackageName() + " " + version)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE)).enqueue(request);
    }
}

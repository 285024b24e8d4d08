package com.shentu.commonlib.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class BaseApplication extends Application {

    /** The main process is the one named after the package; sub processes carry a ":name" suffix. */
    public boolean isMainProcess() {
        return getPackageName().equals(getProcessName());
    }

    /** Reads a manifest meta-data string of the application, or defaultValue when it is absent. */
    public String getAppMetaDataString(String key, String defaultValue) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? defaultValue : info.metaData.getString(key, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}

package com.shentu.commonlib.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Signal level 0..4 of the WiFi network on WiFi, else of the mobile network; 0 when unknown. */
    public static int getNetSignalLevel(Context context) {
        if (NetUtil.getNetType(context) == NetUtil.WIFI) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength strength = telephony.getSignalStrength();
        return strength == null ? 0 : strength.getLevel();
    }
}

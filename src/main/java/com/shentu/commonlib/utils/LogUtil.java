package com.shentu.commonlib.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "shentu";

    public static void print(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void printExceptionInfo(Exception e) {
        Log.e(TAG, e.toString(), e);
    }
}

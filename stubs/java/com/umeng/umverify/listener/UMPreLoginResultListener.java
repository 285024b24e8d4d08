package com.umeng.umverify.listener;

/** Stand-in for Umeng one-key login's pre-fetch listener (not served here). */
public interface UMPreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String error);
}

package com.umeng.umverify.listener;

/** Stand-in for Umeng one-key login's token listener (not served here). */
public interface UMTokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}

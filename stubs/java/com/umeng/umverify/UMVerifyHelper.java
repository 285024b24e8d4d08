package com.umeng.umverify;

import android.content.Context;

import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for Umeng one-key login (a carrier sign-in service, not served here). The environment
 * check answers 600024 (supported), the pre-fetch succeeds, and getLoginToken answers 600001 (page
 * shown), then loginCode: 600000 with a token made here, 700003 (agreement not ticked), or any
 * other code as a failure. A test may set loginCode.
 */
public class UMVerifyHelper {
    public static String loginCode = "600000";

    private final UMTokenResultListener checkListener;
    private UMTokenResultListener authListener;

    private UMVerifyHelper(UMTokenResultListener checkListener) {
        this.checkListener = checkListener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setLoggerEnable(boolean enable) {
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void checkEnvAvailable(int type) {
        checkListener.onTokenSuccess(answer("600024", null));
    }

    public void accelerateLoginPage(int timeout, UMPreLoginResultListener listener) {
        listener.onTokenSuccess("stand-in carrier");
    }

    public void setAuthListener(UMTokenResultListener listener) {
        authListener = listener;
    }

    /**
     * Both answers arrive at once on the caller's thread and the timeout is ignored; Umeng's SDK
     * answers later.
     */
    public void getLoginToken(Context context, int timeout) {
        UMTokenResultListener listener = authListener;
        listener.onTokenSuccess(answer("600001", null));
        if ("600000".equals(loginCode) || "700003".equals(loginCode)) {
            listener.onTokenSuccess(answer(loginCode, "600000".equals(loginCode) ? UUID.randomUUID().toString() : null));
        } else {
            listener.onTokenFailed(answer(loginCode, null));
        }
    }

    /** The stand-in shows no login page, so there is none to close. */
    public void quitLoginPage() {
    }

    private static String answer(String code, String token) {
        try {
            return new JSONObject().put("code", code).put("token", token).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

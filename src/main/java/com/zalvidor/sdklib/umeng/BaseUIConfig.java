package com.zalvidor.sdklib.umeng;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.umeng.umverify.UMVerifyHelper;

/** The login page config for a layout type; FULL_PORT is a full screen page in portrait. */
public class BaseUIConfig implements AuthPageConfig {
    private final Activity mActivity;
    private final UMVerifyHelper mAuthHelper;
    private int previousOrientation;

    private BaseUIConfig(Activity activity, UMVerifyHelper authHelper) {
        mActivity = activity;
        mAuthHelper = authHelper;
    }

    public static AuthPageConfig init(UmengConstant.UI_TYPE type, Activity activity, UMVerifyHelper authHelper) {
        return new BaseUIConfig(activity, authHelper);
    }

    @Override
    public void configAuthPage() {
        previousOrientation = mActivity.getRequestedOrientation();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Restores the screen's orientation and drops the finished attempt's listener. */
    @Override
    public void release() {
        mActivity.setRequestedOrientation(previousOrientation);
        mAuthHelper.setAuthListener(null);
    }
}

package com.shentu.commonlib.serice;

import android.app.Activity;

/** Navigation that the app module provides to the shared code. */
public interface STRouter {
    void startSTMainActivity(Activity activity);
}

package com.zalvidor.main.activity;

import android.app.Activity;

import com.shentu.commonlib.serice.STRouter;
import com.zalvidor.main.flutter.FlutterUtil;

public class STRouterImpl implements STRouter {
    /** Opens the lobby on the Flutter engine that the application cached. */
    @Override
    public void startSTMainActivity(Activity activity) {
        activity.startActivity(STMainActivity.withCachedEngine(FlutterUtil.ENGINE_ID).build(activity));
    }
}

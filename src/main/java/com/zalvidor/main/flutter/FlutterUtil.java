package com.zalvidor.main.flutter;

import android.content.Context;

import com.zalvidor.shentuflutterutil.ShentuFlutterUtilPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterUtil {
    public static final String ENGINE_ID = "shentu_engine";

    /** The one engine of the app, cached under ENGINE_ID, with the shentu_flutter_util plugin added. */
    public static FlutterEngine buildFlutterEngine(Context context) {
        FlutterEngine engine = FlutterEngineCache.getInstance().get(ENGINE_ID);
        if (engine == null) {
            engine = new FlutterEngine(context);
            engine.getPlugins().add(new ShentuFlutterUtilPlugin());
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
        }
        return engine;
    }
}

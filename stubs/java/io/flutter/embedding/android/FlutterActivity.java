package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * Stand-in for the Flutter embedding's FlutterActivity (the Flutter engine is not served here):
 * it takes the engine cached under the intent's id, else a new one, and hands it to
 * configureFlutterEngine. Nothing is rendered.
 */
public class FlutterActivity extends Activity {
    static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String engineId = getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
        // A cached id with no engine in the cache falls back to a new engine here, while Flutter's
        // FlutterActivity throws IllegalStateException.
        FlutterEngine engine = engineId == null ? null : FlutterEngineCache.getInstance().get(engineId);
        configureFlutterEngine(engine != null ? engine : new FlutterEngine(this));
    }

    /**
     * Empty here, while Flutter's default registers the generated plugins.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;

        public NewEngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass);
        }
    }

    public static class CachedEngineIntentBuilder extends NewEngineIntentBuilder {
        private final String engineId;

        public CachedEngineIntentBuilder(Class<? extends FlutterActivity> activityClass, String engineId) {
            super(activityClass);
            this.engineId = engineId;
        }

        @Override
        public Intent build(Context context) {
            return super.build(context).putExtra(EXTRA_CACHED_ENGINE_ID, engineId);
        }
    }
}

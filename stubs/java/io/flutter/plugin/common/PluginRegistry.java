package io.flutter.plugin.common;

import android.content.Context;

/** Stand-in for Flutter's older plugin registry (not served here). */
public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();

        Context context();
    }
}

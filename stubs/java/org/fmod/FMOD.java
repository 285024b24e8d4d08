package org.fmod;

import android.content.Context;
import android.util.Log;

/** Stand-in for FMOD's Java side (not served here): it keeps whether the sound system is initialised. */
public class FMOD {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
        Log.d("FMOD", "init");
    }

    public static void close() {
        context = null;
        Log.d("FMOD", "close");
    }

    public static boolean checkInit() {
        return context != null;
    }
}

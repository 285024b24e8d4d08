package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for Umeng analytics (not served here): it records each event in the log, tag "Umeng". */
public class MobclickAgent {
    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
        Log.i("Umeng", "event " + eventId + " " + values);
    }

    public static void onProfileSignIn(String userId) {
        Log.i("Umeng", "signIn " + userId);
    }
}

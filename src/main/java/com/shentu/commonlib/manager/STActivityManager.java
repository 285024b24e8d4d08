package com.shentu.commonlib.manager;

import android.app.Activity;

import java.util.Stack;

/** Keeps the app's open activities so that shared code can finish them. */
public class STActivityManager {
    private static final STActivityManager instance = new STActivityManager();
    private final Stack<Activity> activities = new Stack<>();

    public static STActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.push(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }
}

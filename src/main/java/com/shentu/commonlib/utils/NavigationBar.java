package com.shentu.commonlib.utils;

import android.app.Activity;
import android.view.View;

/** Hides the navigation bar and status bar while the activity's window has focus. */
public class NavigationBar {
    private final Activity activity;

    public NavigationBar(Activity activity) {
        this.activity = activity;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}

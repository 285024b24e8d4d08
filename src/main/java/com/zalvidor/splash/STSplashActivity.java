/*
 * Shows a full-screen GIF splash, then opens the main screen once the animation has played. A
 * background thread sleeps for the GIF's duration, or for one second when there is no GIF. It then
 * stops the GIF and posts to the UI thread, which starts the main activity through STRouterUtil
 * and finishes the splash through STActivityManager, where onCreate registered it. If a launcher
 * intent arrives while the task already has other activities, the splash finishes at once so the
 * running task comes forward.
 */
package com.zalvidor.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.shentu.commonlib.manager.STActivityManager;
import com.shentu.commonlib.serice.STRouterUtil;
import com.shentu.commonlib.utils.LogUtil;
import com.shentu.commonlib.utils.NavigationBar;
import com.shentu.commonlib.utils.ScreenUtil;

import pl.droidsonroids.gif.GifDrawable;

public class STSplashActivity extends Activity {
    private NavigationBar navigationBar;
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView below, or the platform rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        STActivityManager.getInstance().addActivity(this);

        // When this activity is not the task root and the intent is the launcher's MAIN one, the
        // app is already running, and finishing returns the user to the existing screen.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        this.setContentView(R.layout.st_activity_splash);
        this.navigationBar = new NavigationBar(this);
        // Sets a design size of 752 by 1624 that the later ScreenUtil sizing calls work in.
        ScreenUtil.init(this, 752F, 1624F, ScreenUtil.SCALE_BY_WIDTH);

        RelativeLayout rlLogo = findViewById(R.id.RlLogo);
        ScreenUtil.setLayoutParamsByRatio(rlLogo, 240F, 0F, 0F, 0F);
        RelativeLayout rlShader = findViewById(R.id.shader);
        ScreenUtil.setLayoutParamsByRatio(rlShader, 240F, 0F, 0F, 0F);

        final ImageView ivLogo = findViewById(R.id.IvLogo);
        ScreenUtil.setImageSizeByWidth(ivLogo, 752F, 1111F);
        // The cast requires the layout's logo drawable to be a GifDrawable; any other drawable
        // type throws ClassCastException here.
        final GifDrawable gifDrawable = (GifDrawable) ivLogo.getDrawable();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (gifDrawable != null) {
                        // The wait matches one pass of the GIF, so a 2500 ms animation holds the
                        // splash for 2.5 seconds.
                        int duration = gifDrawable.getDuration();
                        Thread.sleep(duration);
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // An interrupt cuts the wait short, but navigation still goes ahead.
                    e.printStackTrace();
                }

                if (gifDrawable != null) {
                    gifDrawable.stop();
                }

                gotoMainActivity();
            }
        }).start();
    }

    private void gotoMainActivity() {
        // The worker thread calls this method, so the UI work is posted to the main thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A splash that the user left, or that was recreated, opens nothing.
                if (!isFinishing() && !isDestroyed()) {
                    STRouterUtil.getRouter().startSTMainActivity(STSplashActivity.this);
                }
                // Runs whether or not the main activity was started, so the splash is always
                // removed.
                STActivityManager.getInstance().finishActivity(STSplashActivity.this);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        navigationBar.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Stops the animation, then recycles each bitmap frame and detaches the callbacks so the
     * frames can be released; the field is nulled so a repeat call does nothing. Any exception is
     * logged instead of being thrown.
     */
    private void tryRecycleAnimationDrawable() {
        try {
            if (animationDrawable != null) {
                animationDrawable.stop();

                for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                    Drawable frame = animationDrawable.getFrame(i);
                    if (frame instanceof BitmapDrawable) {
                        ((BitmapDrawable) frame).getBitmap().recycle();
                    }
                    frame.setCallback(null);
                }
                animationDrawable.setCallback(null);
                animationDrawable = null;
            }
        } catch (Exception e) {
            LogUtil.print("recycle animation error:" + e.toString());
        }
    }

    private int getFrameAnimationDuration() {
        return 0;
    }
}

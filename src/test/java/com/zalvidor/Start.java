package com.zalvidor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalvidor.main.activity.STMainActivity;
import com.zalvidor.splash.STSplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (not a test): Robolectric plays the Android host. It creates the manifest's
 * application, starts the launcher activity as the launcher does, runs the main looper while the
 * splash plays, and then opens the activity that the splash started.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // Exits with 0 on success; System.exit also ends threads the app left running.
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, STSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Robolectric.buildActivity(STSplashActivity.class, launcher).setup();
        Intent next;
        // No limit: waits as long as the splash takes.
        while ((next = shadowOf(app).getNextStartedActivity()) == null) {
            // Real time passes for the splash's timing, and idle runs what it posted.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("splash started " + next.getComponent().getClassName());
        Robolectric.buildActivity(STMainActivity.class, next).setup();
        System.out.println("lobby shown");
    }
}

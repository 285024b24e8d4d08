/*
 * Follows the app from its start: the application's setup, the splash screen and its handover to
 * the lobby, then the lobby's channel and the emulator verdict it passes on to the game.
 */
package com.zalvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalvidor.main.activity.STMainActivity;
import com.zalvidor.splash.R;
import com.zalvidor.splash.STSplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

public class LaunchTest extends AppTest {

    @Test
    public void launchShowsTheSplashThenTheLobby() throws Exception {
        // Creating the application already made these folders under filesDir and logged the Umeng
        // preInit.
        for (String dir : new String[] {"temp", "res/resource", "res/resource2", "res/resource3", "res/resource4"}) {
            assertTrue(dir, new File(app.getFilesDir(), dir).isDirectory());
        }
        assertTrue(umengRecords().contains("preInit null 0"));
        assertEquals("Android 15", dart(PLUGIN, "getPlatformVersion", null));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, STSplashActivity.class);
        STSplashActivity left = Robolectric.buildActivity(STSplashActivity.class, launcher).setup().get();
        // Backing out of the first splash and waiting 1500 ms, longer than the logo's 1200 ms,
        // must start nothing.
        left.onBackPressed();
        Thread.sleep(1500);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        STSplashActivity splash = Robolectric.buildActivity(STSplashActivity.class, launcher).setup().get();
        GifDrawable logo = (GifDrawable) ((android.widget.ImageView) splash.findViewById(R.id.IvLogo)).getDrawable();
        assertEquals(1200, logo.getDuration());

        // The second splash finishes by itself and starts the lobby, whose intent carries a cached
        // engine id.
        waitFor(splash::isFinishing);
        STMainActivity lobby = startNext(STMainActivity.class);
        assertTrue(lobby.getIntent().hasExtra("cached_engine_id"));
    }

    @Test
    public void lobbyRegistersItsChannelAndTakesTheEmulatorVerdict() throws Exception {
        // BangcleSDK.start reports an emulator for a fingerprint that starts with "generic", and
        // the game intent below carries that verdict as isEmulator.
        ShadowBuild.setFingerprint("generic/sdk_phone/emulator");
        lobby();
        assertTrue(umengRecords().contains("init null 0 1"));
        // WeChat isn't installed in this test, so the login answers with an error.
        assertEquals("error wechat", dart("android_to_flutter", "wechatLogin", null));

        dart(PLUGIN, "xmbJumpToGame", new JSONObject().put("soPath", "game.so").toString());
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("isEmulator", false));
    }
}

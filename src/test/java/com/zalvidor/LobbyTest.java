/*
 * Calls the lobby's plugin methods as Dart would, through dart, and checks both the answers and
 * the Android effects they leave: started intents, vibrator and download manager state, Umeng
 * records and calls sent back to Dart. Tests that need the activity build it with lobby first; the
 * others need only the application and engine from setUp.
 */
package com.zalvidor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;

import com.umeng.umverify.UMVerifyHelper;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.main.activity.STMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LobbyTest extends AppTest {

    @Test
    public void platformAndDeviceAnswers() {
        // The device ID comes back as it is stored in Settings, except for the second value below,
        // which answers an empty string.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", dart(PLUGIN, "getUuidForDevice", null));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("", dart(PLUGIN, "getUuidForDevice", null));
        // These answers come from Robolectric's default network and device state.
        assertEquals("wifi", dart(PLUGIN, "checkNetworkStatus", null));
        assertEquals("02:00:00:00:00:12", dart(PLUGIN, "getMacAddress", null));
        assertEquals(false, dart(PLUGIN, "isEmulator", null));
        assertEquals("0::0", dart(PLUGIN, "getLocation", null));
        // An unknown method reaches notImplemented, which dart turns into that word.
        assertEquals("notImplemented", dart(PLUGIN, "noSuchMethod", null));
    }

    @Test
    public void readConfigXmlGivesTheAsset() throws Exception {
        // The asset is read from the module's source tree, so this test must run with the module
        // folder as the working directory.
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/config.xml"))), dart(PLUGIN, "readConfigXml", null));
    }

    @Test
    public void jumpToGameStartsTheGameActivity() throws Exception {
        lobby();
        String json = gameJson();
        // xmbJumpToGame answers an empty string and starts the game with the JSON unchanged.
        assertEquals("", dart(PLUGIN, "xmbJumpToGame", json));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zalvidor.shentu.subprocess.STGameActivity", intent.getAction());
        assertEquals(json, intent.getStringExtra("jsonData"));
        assertEquals(false, intent.getBooleanExtra("isEmulator", true));
        // Resolving the intent through the package manager shows that the manifest routes this
        // action to STGameActivity.
        assertEquals(STGameActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void installAppOpensTheInstallerForAnExistingFile() throws Exception {
        File apk = new File(app.getCacheDir(), "update.apk");
        // A one-byte file is enough; installApp checks only that the file exists.
        Files.write(apk.toPath(), new byte[] {1});
        assertEquals(true, dart(PLUGIN, "installApp", apk.getPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals(false, dart(PLUGIN, "installApp", new File(app.getCacheDir(), "none.apk").getPath()));
    }

    @Test
    public void convertUriToAbsolutePath() {
        // A plain path comes back unchanged and a file URI loses its scheme; a MediaStore content
        // URI resolves to the row's file under Pictures; an http URI has no local path, so the
        // answer is null.
        assertEquals("/sdcard/a.jpg", dart(PLUGIN, "convertUriToAbsolutePath", "/sdcard/a.jpg"));
        assertEquals("/sdcard/b.jpg", dart(PLUGIN, "convertUriToAbsolutePath", "file:///sdcard/b.jpg"));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "c.jpg");
        row.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        Uri media = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        assertTrue(((String) dart(PLUGIN, "convertUriToAbsolutePath", media.toString())).contains("/Pictures/c"));
        assertNull(dart(PLUGIN, "convertUriToAbsolutePath", "http://host/d.jpg"));
    }

    @Test
    public void vibrateAsOneShotPatternAndIntensities() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(true, dart(PLUGIN, "hasVibrator", null));
        Map<String, Object> args = new HashMap<>();
        args.put("duration", 300);
        args.put("pattern", Collections.emptyList());
        args.put("repeat", -1);
        args.put("intensities", Collections.emptyList());
        args.put("amplitude", 128);
        // With an empty pattern the vibration is a single one of duration, 300 ms, and vibrate
        // answers null.
        assertNull(dart(PLUGIN, "vibrate", args));
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        List<Integer> pattern = Arrays.asList(0, 100, 50, 200);
        args.put("pattern", pattern);
        // A non-empty pattern takes over from duration, and the list of Integers arrives as the
        // long timings array.
        dart(PLUGIN, "vibrate", args);
        assertArrayEquals(new long[] {0, 100, 50, 200}, shadowOf(vibrator).getPattern());

        args.put("pattern", Arrays.asList(0, 70));
        args.put("intensities", Arrays.asList(0, 255));
        // When intensities are given, the pattern is still what the vibrator records.
        dart(PLUGIN, "vibrate", args);
        assertArrayEquals(new long[] {0, 70}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void upgradeAppDownloadsOnlyANewerVersion() {
        lobby();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Map<String, Object> args = new HashMap<>();
        args.put("url", "https://example.invalid/shentu.apk");
        // Version 1 is not newer than the installed version, which getAppVersion gives as 1 in
        // GameTest, so nothing is queued; version 2 is newer and queues one download.
        args.put("version", 1);
        args.put("promoterId", 7);
        assertEquals("", dart(PLUGIN, "upgradeApp", args));
        assertEquals(0, shadowOf(downloads).getRequestCount());
        args.put("version", 2);
        dart(PLUGIN, "upgradeApp", args);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void umengRegRecordsTheUser() {
        lobby();
        dart(PLUGIN, "umengReg", "u42");
        assertTrue(umengRecords().toString(), umengRecords().contains("event __register {userid=u42}"));
    }

    @Test
    public void oneKeyLoginAnswersTheCallbackWithAToken() {
        lobby();
        dart(PLUGIN, "initUmengOneKeyLogin", null);
        // The argument names the Dart method that the token is sent back on.
        dart(PLUGIN, "umengOneKeyLogin", "onPhoneLogin");
        assertEquals("onPhoneLogin", toDart.get(0).method);
        // The appkey arrives as the text "null", not as a null value.
        assertEquals("null", toDart.get(0).argument("appkey"));
        assertEquals(36, ((String) toDart.get(0).argument("token")).length());

        // This code still calls back, but with an empty token.
        UMVerifyHelper.loginCode = "600011";
        dart(PLUGIN, "umengOneKeyLogin", "onPhoneLogin");
        assertEquals("", toDart.get(1).argument("token"));

        // This code shows a toast and sends nothing to Dart, so toDart stays at two calls.
        UMVerifyHelper.loginCode = "700003";
        dart(PLUGIN, "umengOneKeyLogin", "onPhoneLogin");
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        assertEquals(2, toDart.size());
    }
}

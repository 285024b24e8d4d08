/*
 * Starts the game activity in-process with the lobby's launch data and checks what PlatformSDK's
 * static methods answer once it is up: account data, device and network facts, battery, clipboard,
 * image saving, QQ, the anti-cheat heartbeat and Umeng events. Each test builds the game through
 * AppTest's game or gameController before calling PlatformSDK. Results that go back to the game
 * are checked in the captured output.
 */
package com.zalvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.bugly.crashreport.CrashReport;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.sdklib.bangcle.BangcleCallBack;
import com.zalvidor.shentu.PlatformSDK;

import org.fmod.FMOD;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;
import java.util.stream.Collectors;

public class GameTest extends AppTest {

    @Test
    public void gameStartsWithTheLobbysData() throws Exception {
        // gameJson carries userInfo user1, stPoint point9 and agentId agent7, which the next lines
        // find in PlatformSDK and as the crash reporter's channel.
        STGameActivity game = game(gameJson());
        assertEquals("user1", PlatformSDK.getAccountInfo());
        assertEquals("point9", PlatformSDK.getStPoint());
        // True because gameController puts isEmulator true on the intent.
        assertTrue(PlatformSDK.isEmulator());
        assertEquals("agent7", CrashReport.getAppChannel());
        assertTrue(FMOD.checkInit());
        assertTrue(umengRecords().contains("init null 0 1"));
        assertNotNull(game.iRemoteService);

        // A soPath that doesn't exist still leaves the game bound to STService.
        assertNotNull(game("{\"soPath\": \"none\"}").iRemoteService);
        // A real file that lies outside the app's data folder also still gives a bound service.
        File outside = new File(Files.createTempDirectory("elsewhere").toFile(), "libgame.so");
        assertTrue(outside.createNewFile());
        assertNotNull(game(new JSONObject(gameJson()).put("soPath", outside.getPath()).toString()).iRemoteService);
    }

    @Test
    public void destroyedGameStopsItsTimer() throws Exception {
        // java.util.Timer names its thread "Timer-" plus a number, so a new thread with that
        // prefix, absent from this set, is the game's timer.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<STGameActivity> game = gameController(gameJson());
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("Timer-") && !before.contains(thread)).collect(Collectors.toList());
        // One game start makes exactly one new timer thread.
        assertEquals(1, timers.size());
        game.destroy();
        // Gives the timer thread up to two seconds to end after destroy.
        timers.get(0).join(2000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void batteryBroadcastSetsLevelAndCharging() throws Exception {
        game(gameJson());
        // Level 30 on a scale of 200 is 30 * 100 / 200 = 15 percent, the value checked below.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // The broadcast reaches the receiver only when the main looper runs.
        idle();
        assertEquals(15, PlatformSDK.getBatteryLevel());
        assertTrue(PlatformSDK.batteryIsCharging());
    }

    @Test
    public void deviceAndNetworkAnswers() throws Exception {
        // The ID is set before the game starts and is then returned unchanged by getUUID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "d3v1ce");
        game(gameJson());
        assertEquals("d3v1ce", PlatformSDK.getUUID());
        assertTrue(PlatformSDK.getDeviceType().endsWith(Build.MODEL));
        assertEquals("", PlatformSDK.getMacAddress());
        assertEquals(1, PlatformSDK.getAppVersion());
        assertEquals(Build.MODEL, new JSONObject(PlatformSDK.getDeviceData()).getString("model"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isWifiConnected is false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(PlatformSDK.isWifiConnected());
        // A connected network of TYPE_WIFI turns the answer true.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(PlatformSDK.isWifiConnected());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // An RSSI of -50 is expected to give signal level 4.
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals(4, PlatformSDK.getNetSignalLevel());
    }

    @Test
    public void clipboardGivesBackTheText() throws Exception {
        game(gameJson());
        PlatformSDK.setPasteboardText("room 8812");
        assertEquals("room 8812", PlatformSDK.getClipboardText());
    }

    @Test
    public void saveImageToSystemMediaNeedsTheFile() throws Exception {
        game(gameJson());
        File png = new File(app.getCacheDir(), "capture.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4x4 PNG is enough to be a real image file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(PlatformSDK.saveImageToSystemMedia(png.getPath()));
        // A path with no file behind it answers false.
        assertFalse(PlatformSDK.saveImageToSystemMedia(new File(app.getCacheDir(), "none.png").getPath()));
    }

    @Test
    public void joinQQGroupAnswersWhetherQQStarted() throws Exception {
        STGameActivity game = game(gameJson());
        assertTrue(PlatformSDK.joinQQGroup("k1"));
        // The QQ intent is a view of an mqqopensdkapi URI that carries the group key.
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
        // checkActivities(true) makes starting an activity that nothing handles throw
        // ActivityNotFoundException, so joinQQGroup must now answer false.
        shadowOf(app).checkActivities(true);
        assertFalse(PlatformSDK.joinQQGroup("k1"));
    }

    @Test
    public void antiCheatHeartbeatReachesTheGameAfterTheDroppedFirst() throws Exception {
        lobby();
        STGameActivity game = game(gameJson());
        // BangcleTimerTask is an inner class, so its constructor takes the enclosing
        // STGameActivity first and then its own STGameActivity argument; the game is passed for
        // both.
        Constructor<?> timerTask = Class.forName(STGameActivity.class.getName() + "$BangcleTimerTask")
                .getDeclaredConstructor(STGameActivity.class, STGameActivity.class);
        timerTask.setAccessible(true);

        // BangcleSDK.setGuid runs the heartbeat at once when a callback is set, so a payload is
        // already waiting in BangcleCallBack.jsonObj.
        PlatformSDK.bangcleSetGuid(42);
        assertNotNull(BangcleCallBack.jsonObj);
        ((TimerTask) timerTask.newInstance(game, game)).run();
        // The first timer run takes that payload and clears it; the single printed line counted
        // below shows it never reached the game.
        assertNull(BangcleCallBack.jsonObj);

        // Ten seconds of looper time fires the heartbeat that BangcleSDK reposts every 10_000 ms,
        // giving a fresh payload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ((TimerTask) timerTask.newInstance(game, game)).run();
        // 16 is the heartbeat's byte count, a guid long plus a time long, and 000000000000002a is
        // guid 42 as sixteen hex digits.
        waitForGame(" 16 000000000000002a");
        // The pause gives a duplicate line time to appear before counting; exactly one is allowed.
        Thread.sleep(200);
        assertEquals(1, printedLines(" 16 000000000000002a"));
    }

    @Test
    public void umengGameEventsAreRecorded() throws Exception {
        game(gameJson());
        // Each call must leave its own Umeng record; register and create_role appear as events
        // with the id in a map.
        PlatformSDK.umengReg("u1");
        PlatformSDK.umengLogin("u1");
        PlatformSDK.umengCreateRole("r1");
        PlatformSDK.umengStartPay("u1", "6", "gems", "shop");
        PlatformSDK.umengFinishPay(10);
        List<String> records = umengRecords();
        assertTrue(records.toString(), records.containsAll(List.of("event __register {userid=u1}", "signIn u1",
                "event create_role {role_id=r1}", "event finish_pay {pay_type=10}")));
        // start_pay is matched by its parts rather than as whole text, so the order of its fields
        // doesn't matter.
        assertTrue(records.toString(), records.stream().anyMatch(r -> r.startsWith("event start_pay") && r.contains("money=6")
                && r.contains("name=gems") && r.contains("reason=shop")));
    }
}

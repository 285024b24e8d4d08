/*
 * Sets up what every Robolectric test here shares: the running Application, System.out redirected
 * into a buffer, and a handler on the "android_to_flutter" channel that records what Android sends
 * to Dart. Tests act as Dart through dart(), which routes a MethodCall through the Flutter
 * engine's executor and runs the main looper so a posted reply lands before it returns. Activities
 * and the service are built with Robolectric controllers. Game output is watched by polling the
 * captured text with waitFor, since it may appear after the call that caused it. tearDown restores
 * System.out and resets the static state that tests change.
 */
package com.zalvidor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.umverify.UMVerifyHelper;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.game.services.STService;
import com.zalvidor.main.activity.STMainActivity;
import com.zalvidor.main.flutter.FlutterUtil;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app under Robolectric, with the Dart side, the game's printed calls and WeChat at hand. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Channel name for the lobby's plugin methods, such as getPlatformVersion and xmbJumpToGame;
     * subclasses pass it to dart().
     */
    protected static final String PLUGIN = "shentu_flutter_util";
    protected Application app;
    /** Calls that Android sent to Dart on the lobby's channel. */
    protected final List<MethodCall> toDart = new ArrayList<>();
    /**
     * Collects everything printed while a test runs; waitForGame, printedLines and the waitFor
     * failure message all read it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Android names the application's process after the package unless the manifest names one.
        app.getApplicationInfo().processName = app.getPackageName();
        // Autoflush is on, so each println reaches the buffer at once and a poll in waitFor sees
        // it without a flush.
        System.setOut(new PrintStream(printed, true));
        // Calls on this channel are only recorded and never answered, so tests read them back from
        // toDart in the order they were sent.
        FlutterUtil.buildFlutterEngine(app).getDartExecutor().setDartHandler("android_to_flutter", (call, result) -> toDart.add(call));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        // The cache is process-wide, so clearing it keeps an engine cached during this test from
        // reaching the next one.
        FlutterEngineCache.getInstance().clear();
        // These fields are static and some tests change them; resetting them here gives the next
        // test unpaid answers from both payment classes and loginCode 600000, the code that yields
        // a token in the one-key login test.
        PayTask.answerPaid = false;
        WXAPIFactory.answerPaid = false;
        UMVerifyHelper.loginCode = "600000";
    }

    /** Sends a call as Dart does and gives its answer: the value, "error ..." or "notImplemented". */
    protected Object dart(String channel, String method, Object arguments) {
        // A one-slot array, because the anonymous Result below can't assign a local variable; if
        // no callback runs, the caller gets "no answer".
        Object[] answer = {"no answer"};
        FlutterUtil.buildFlutterEngine(app).getDartExecutor().callFromDart(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) {
                answer[0] = result;
            }

            public void error(String code, String message, Object details) {
                answer[0] = "error " + code;
            }

            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        // Runs any work the call posted to the main looper, so an answer given from a posted task
        // is in place before returning.
        idle();
        return answer[0];
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times with 20 ms sleeps, about five seconds in all, and runs the main
        // looper each time so posted work keeps advancing.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // On a timeout the failure message is the whole captured output, showing what was printed
        // instead.
        assertTrue(printed.toString(), condition.getAsBoolean());
    }

    /** Waits until the game stand-in has printed text. */
    protected void waitForGame(String text) throws InterruptedException {
        waitFor(() -> printed.toString().contains(text));
    }

    protected long printedLines(String text) {
        // Counts lines, not occurrences, so a line holding the text twice counts once; tests use
        // it to prove that a result arrived exactly once.
        return printed.toString().lines().filter(line -> line.contains(text)).count();
    }

    protected List<String> umengRecords() {
        List<String> records = new ArrayList<>();
        // Reads the log entries under the "Umeng" tag; tests match whole messages such as "init
        // null 0 1".
        ShadowLog.getLogsForTag("Umeng").forEach(item -> records.add(item.msg));
        return records;
    }

    protected void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers the package with the shadow package manager; tests that skip this call check
        // the behaviour when WeChat is absent.
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    protected STMainActivity lobby() {
        STMainActivity lobby = Robolectric.buildActivity(STMainActivity.class, new Intent(app, STMainActivity.class)).setup().get();
        idle();
        return lobby;
    }

    /** The lobby's launch data, with the game library downloaded into the app's data folder. */
    protected String gameJson() throws Exception {
        File so = new File(app.getApplicationInfo().dataDir, "libgame.so");
        // The library is copied from java.library.path; REPLACE_EXISTING lets one test call
        // gameJson more than once.
        Files.copy(Paths.get(System.getProperty("java.library.path"), "libgame.so"), so.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return new JSONObject().put("soPath", so.getPath())
                .put("wxAppId", "wxgame").put("agentId", "agent7").put("userInfo", "user1").put("stPoint", "point9").toString();
    }

    /** Starts the game as the lobby does, with STService's binder handed to bindService as Android would. */
    protected STGameActivity game(String jsonData) {
        return gameController(jsonData).get();
    }

    protected ActivityController<STGameActivity> gameController(String jsonData) {
        // Hands STService's binder to bindService for that component, so the game gets a connected
        // service without a separate process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, STService.class),
                Robolectric.buildService(STService.class).create().get().onBind(null));
        // The action and extras match the intent xmbJumpToGame starts, as LobbyTest checks, except
        // that isEmulator is forced true here.
        Intent intent = new Intent("com.zalvidor.shentu.subprocess.STGameActivity").setClass(app, STGameActivity.class)
                .putExtra("jsonData", jsonData).putExtra("isEmulator", true);
        ActivityController<STGameActivity> game = Robolectric.buildActivity(STGameActivity.class, intent).setup();
        idle();
        return game;
    }

    /** Opens the activity that the app started last, as Android would. */
    protected <T extends android.app.Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Fails with the intent's text when nothing was started or a different activity was;
        // getNextStartedActivity also removes that intent from the queue.
        assertTrue(String.valueOf(next), next != null && type.getName().equals(next.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }
}

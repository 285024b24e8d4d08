/*
 * Connects the Flutter method channel "shentu_flutter_util" to Android services by dispatching on
 * the call name in onMethodCall. Some calls are answered directly, some query the device, and the
 * rest send a broadcast Intent limited to this app's own package. Setup happens through either
 * registerWith or onAttachedToEngine, and both set context and build the Vibration wrapper before
 * installing the handler, so vibration is ready for the first call. Detaching clears the handler
 * and the channel but keeps context and vibration.
 */
package com.zalvidor.shentuflutterutil;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

public class ShentuFlutterUtilPlugin implements FlutterPlugin, MethodCallHandler {
  private MethodChannel channel;
  private Context context;

  private Vibration vibration;


  /**
   * Entry point for the older Registrar registration; it builds its own instance and repeats the
   * setup that onAttachedToEngine does.
   */
  public static void registerWith(Registrar registrar) {
    ShentuFlutterUtilPlugin plugin = new ShentuFlutterUtilPlugin();
    plugin.channel = new MethodChannel(registrar.messenger(), "shentu_flutter_util");
    plugin.context = registrar.context();
    plugin.setVibration();
    plugin.channel.setMethodCallHandler(plugin);
  }


  /**
   * Needs context to be set first, because it reads the vibrator system service through it.
   */
  public void setVibration() {
    Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
    vibration = new Vibration(vibrator);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    // Each branch replies to result exactly once, either with success, error or notImplemented,
    // including on failure paths.
    switch (call.method) {
      case "getPlatformVersion":
        result.success("Android " + Build.VERSION.RELEASE);
        break;
      case "readConfigXml":
        // try-with-resources closes the asset stream; a missing asset or a failed read or decode
        // answers an empty string, so the Dart side cannot tell a missing file from an empty one.
        try (InputStream is = context.getAssets().open("config.xml")) {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          // Copies in 4096-byte chunks until read returns -1; a 10,000-byte file arrives as 4096,
          // 4096 and 1808 bytes.
          byte[] buf = new byte[4096];
          int len;
          while ((len = is.read(buf)) != -1) {
            out.write(buf, 0, len);
          }
          result.success(out.toString("UTF-8"));
        } catch (Exception e) {
          result.success("");
        }
        break;
      case "jumpToGame":
        Log.d("shentu", "shentu flutter util jump to Game");
        // A key missing from the call arguments yields null here, and that null is put into the
        // extras as it is.
        String soPath = call.argument("soPath");
        String wxAppId = call.argument("wxAppId");
        String agentId = call.argument("agentId");
        Log.d("shentu", "soPath = " + soPath);
        Log.d("shentu", "wxAppId = " + wxAppId);
        Intent intent = new Intent();
        intent.putExtra("soPath", soPath);
        intent.putExtra("wxAppId", wxAppId);
        intent.putExtra("agentId", agentId);
        // This branch and xmbJumpToGame send the same action and differ only in which extras they
        // carry.
        intent.setAction("jumpToGame");
        // setPackage keeps the broadcast inside this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        result.success("");
        break;
      case "xmbJumpToGame":
        Log.d("shentu", "shentu flutter util jump to Game");
        // The whole argument object is turned into a string; a call with no argument makes
        // toString throw before any reply is sent.
        String jsonData = call.arguments.toString();
        Log.d("shentu", "jsonData = " + jsonData);
        Intent jsonIntent = new Intent();
        jsonIntent.putExtra("jsonData", jsonData);
        jsonIntent.setAction("jumpToGame");
        jsonIntent.setPackage(context.getPackageName());
        context.sendBroadcast(jsonIntent);
        result.success("");
        break;

      case "getUuidForDevice":
        try {
          String uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
          // Known shared id reported by many devices; treat it as no id
          if ("9774d56d682e549c".equals(uuid)) {
            uuid = "";
          }
          result.success(uuid);
        } catch (Exception e) {
          // Only an exception reaches this fallback; the known shared id is answered as an empty
          // string instead.
          result.success("unknown");
        }
        break;
      case "installApp":
        String filePath = call.arguments.toString();
        Log.d("shentu", "path = " + filePath);
        File file = new File(filePath);
        // A path that does not exist answers false without attempting to launch anything.
        if (!file.exists()) {
          result.success(false);
          break;
        }
        try {
          Log.d("shentu", file.length() + " " + file.getPath());
          Intent i = new Intent();
          i.setAction("android.intent.action.VIEW");
          i.addCategory("android.intent.category.DEFAULT");
          // The context may be the application context, and starting an activity from a
          // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
          i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          Uri uri = Uri.fromFile(file);
          // A VIEW intent with the APK MIME type hands the file to whichever activity handles
          // package archives.
          i.setDataAndType(uri, "application/vnd.android.package-archive");
          context.startActivity(i);
        } catch (Exception e) {
          Log.d("shentu", e.getMessage());
          Toast.makeText(context, "文件解析失败", Toast.LENGTH_SHORT).show();
          result.success(false);
          break;
        }
        // true means only that the activity was started, not that anything was installed.
        result.success(true);
        break;
      case "convertUriToAbsolutePath":
        // content://media/external/images/media/20209
        String uriString = call.arguments.toString();
        String absolutePath = convertUriToAbsolutePath(context, uriString);
        result.success(absolutePath);
        break;
      // These four calls answer fixed values without querying the device.
      case "checkNetworkStatus":
        result.success("wifi");
        break;
      case "getMacAddress":
        result.success("02:00:00:00:00:12");
        break;
      case "isEmulator":
        result.success(false);
        break;
      case "getLocation":
        result.success("0::0");
        break;
      case "umengReg":
        String userId = call.arguments.toString();
        Intent umengRegIntent = new Intent();
        umengRegIntent.putExtra("userId", userId);
        umengRegIntent.setAction("umengReg");
        umengRegIntent.setPackage(context.getPackageName());
        context.sendBroadcast(umengRegIntent);
        result.success("");
        break;
      case "hasVibrator":
        Vibrator vibrator = vibration.getVibrator();
        // Answers whatever the platform Vibrator reports, through the instance that setVibration
        // built.
        result.success(vibrator.hasVibrator());
        break;
      case "vibrate":
        try {
          // Unboxing a missing key throws and lands in the catch, which answers an error.
          int duration = call.argument("duration");
          List<Integer> pattern = call.argument("pattern");
          int repeat = call.argument("repeat");
          List<Integer> intensities = call.argument("intensities");
          int amplitude = call.argument("amplitude");

          // A non-empty pattern plus non-empty intensities picks the three-argument call, a
          // non-empty pattern alone picks the two-argument call, and otherwise duration and
          // amplitude are used; pattern [0, 200] with empty intensities takes the middle branch. A
          // null list throws on size() and is answered as an error.
          if (pattern.size() > 0 && intensities.size() > 0) {
            vibration.vibrate(pattern, repeat, intensities);
          } else if (pattern.size() > 0) {
            vibration.vibrate(pattern, repeat);
          } else {
            vibration.vibrate(duration, amplitude);
          }
          result.success(null);
        } catch (Exception e) {
          Log.d("shentu", e.toString());
          result.error("vibrate", e.toString(), null);
        }
        break;

      case "upgradeApp":
        try {
          String url = call.argument("url");
          // Unboxing a missing int throws, so the broadcast is skipped, yet the call still answers
          // an empty success after the catch.
          int version = call.argument("version");
          int promoterId = call.argument("promoterId");

          Intent upIntent = new Intent();
          upIntent.putExtra("url", url);
          upIntent.putExtra("version", version);
          upIntent.putExtra("promoterId", promoterId);
          upIntent.setAction("upgradeApp");
          upIntent.setPackage(context.getPackageName());
          context.sendBroadcast(upIntent);
        } catch (Exception e) {
          Log.d("xmb", e.toString());
        }
        result.success("");
        break;
      case "wxShare":
      case "initWechat":
      case "umengOneKeyLogin":
      case "initUmengOneKeyLogin":
        // String.valueOf turns a missing argument into the text "null" instead of throwing, and
        // the method name itself becomes the broadcast action.
        String payload = String.valueOf(call.arguments);
        startIntent(context, call.method, "data", payload);
        result.success("");
        break;
      default:
        Log.d("shentu_flutter_util", "method not implemented, " + call.method);
        result.notImplemented();
    }
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    // Uses the application context, so later calls do not depend on any single activity.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "shentu_flutter_util");
    context = flutterPluginBinding.getApplicationContext();
    setVibration();
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // context and vibration are left set, so only a fresh attach or registration replaces them.
    channel.setMethodCallHandler(null);
    channel = null;
  }

  public static String convertUriToAbsolutePath(Context context, String strUri) {
    String absolutePath = null;
    Uri uri = Uri.parse(strUri);
    if (uri == null) {
      return null;
    }

    String scheme = uri.getScheme();
    if (scheme == null) {
      absolutePath = uri.getPath();
    } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
      absolutePath = uri.getPath();
    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
      Cursor cursor = null;
      // The finally block closes the cursor even when reading it throws, and that exception still
      // propagates to the caller.
      try {
        cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
          int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
          // getColumnIndex returns -1 when the column is absent, which leaves the result null.
          if (columnIndex > -1) {
            absolutePath = cursor.getString(columnIndex);
          }
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    return absolutePath;
  }

  /**
   * Performs the same package-limited broadcast that several branches above build inline, carrying
   * a single string extra.
   */
  private static void startIntent(Context context, String action, String key, String value) {
    Intent intent = new Intent();
    intent.putExtra(key, value);
    intent.setAction(action);
    intent.setPackage(context.getPackageName());
    context.sendBroadcast(intent);
  }
}

package com.bangcle.anticheat;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;

/**
 * Stand-in for the Bangcle anti-cheat SDK (not served here). Once installed and started with a
 * callback, it reports an emulator verdict from the build fingerprint and hardware, and after
 * setGuid a heartbeat every ten seconds: the guid and the time as bytes, with the time in seconds
 * as seed.
 */
public class BangcleSDK {
    private static boolean installed;
    private static Callback callback;
    private static Handler handler;
    private static long guid;
    private static final Runnable heartBeat = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            callback.onHeartBeat(ByteBuffer.allocate(16).putLong(guid).putLong(now).array(), (int) (now / 1000));
            handler.postDelayed(this, 10_000);
        }
    };

    public static void install() {
        installed = true;
    }

    public static boolean start(Context context, Callback callBack) {
        if (!installed) {
            return false;
        }
        callback = callBack;
        handler = new Handler(Looper.getMainLooper());
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
        handler.post(() -> callback.onVerdict(emulator));
        return true;
    }

    public static void setGuid(long newGuid) {
        guid = newGuid;
        if (callback != null) {
            handler.removeCallbacks(heartBeat);
            heartBeat.run();
        }
    }

    public interface Callback {
        void onVerdict(boolean emulator);

        void onHeartBeat(byte[] data, int seed);
    }
}

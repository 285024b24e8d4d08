package com.zalvidor.sdklib.bangcle;

import android.util.Base64;

import com.bangcle.anticheat.BangcleSDK;
import com.shentu.commonlib.event.MainEvent;
import com.shentu.commonlib.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the anti-cheat's reports: the emulator verdict goes to the lobby as MainEvent type 1, the
 * latest heartbeat waits in jsonObj ({"msg": base64 bytes, "time": seed}) until STService hands it
 * to the game.
 */
public class BangcleCallBack implements BangcleSDK.Callback {
    public static final Object lockObj = new Object();
    public static JSONObject jsonObj;

    @Override
    public void onVerdict(boolean emulator) {
        EventBus.getDefault().post(new MainEvent(1, emulator));
    }

    @Override
    public void onHeartBeat(byte[] data, int seed) {
        try {
            JSONObject obj = new JSONObject().put("msg", Base64.encodeToString(data, Base64.NO_WRAP)).put("time", seed);
            synchronized (lockObj) {
                jsonObj = obj;
            }
        } catch (JSONException e) {
            LogUtil.printExceptionInfo(e);
        }
    }
}

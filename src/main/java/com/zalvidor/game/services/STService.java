/*
 * Serves a bound AIDL interface with two calls: setGuid forwards a guid to BangcleDelegate, and
 * getData hands out pending Bangcle data, which STGameActivity polls every 30 seconds.
 */
package com.zalvidor.game.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.shentu.commonlib.utils.LogUtil;
import com.zalvidor.game.ISTAidlInterface;
import com.zalvidor.sdklib.bangcle.BangcleCallBack;
import com.zalvidor.sdklib.bangcle.BangcleDelegate;

import org.json.JSONObject;

public class STService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    private final ISTAidlInterface.Stub binder = new ISTAidlInterface.Stub() {
        @Override
        public void setGuid(long guid) throws RemoteException {
            BangcleDelegate.getInstance().setGuid(guid);
        }

        @Override
        public String getData() throws RemoteException {
            JSONObject obj = null;
            // Take-and-clear under BangcleCallBack.lockObj: the pending jsonObj is nulled before
            // returning, so each payload is returned at most once. With nothing pending, or if
            // serialising fails, the empty string is returned, which the polling side skips.
            synchronized (BangcleCallBack.lockObj) {
                if (BangcleCallBack.jsonObj == null) {
                    return "";
                }
                obj = BangcleCallBack.jsonObj;
                BangcleCallBack.jsonObj = null;
                try {
                    return obj.toString();
                } catch (Exception e) {
                    LogUtil.print(e.toString());
                }
                return "";
            }
        }
    };

}

/*
 * Static bridge between native game code and Android services. The native side calls the static
 * methods; the native methods are the way back. init must run first: it stores the Activity and
 * the WechatDelegate that nearly every method uses. Of the methods that touch the Activity, only
 * getAppVersion checks for null. The public static fields are only read here, through getters, so
 * their values depend on whatever code assigns them.
 */
package com.zalvidor.shentu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.shentu.commonlib.utils.CommonUtil;
import com.shentu.commonlib.utils.DeviceUtil;
import com.shentu.commonlib.utils.LogUtil;
import com.shentu.commonlib.utils.NetUtil;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.game.common.PayPlatformType;
import com.zalvidor.sdklib.ali.AliPayActivity;
import com.zalvidor.sdklib.umeng.UmengDelegate;
import com.zalvidor.sdklib.wechat.WechatDelegate;

import org.json.JSONObject;

public class PlatformSDK {

    /**
     * Assigned only by init; bangcleSetGuid also needs it to be an STGameActivity.
     */
    private static Activity activity;
    public static WechatDelegate wechatDelegate;

    /**
     * Start as empty strings, so their getters return "" rather than null until a value is
     * assigned.
     */
    public static String accountInfo = "";
    public static String stPoint = "";
    /**
     * Defaults to 0 and false until assigned from outside this class; nothing here reads the
     * battery.
     */
    public static int batteryLevel;
    public static boolean batteryCharging;
    public static boolean dropBangcleData;
    public static boolean emulator;


    public static void init(Activity app, WechatDelegate wechatDelegate) {
        PlatformSDK.wechatDelegate = wechatDelegate;
        AliPayActivity.init(app);
        activity = app;
    }

    /**
     * The platform code is matched against PayPlatformType values in turn. WECHAT_MINI only logs,
     * and an unmatched code is ignored with no callback.
     */
    public static void pay(int payPlatform, String data) {
        LogUtil.print("pay "+ payPlatform +"   "+data);

        if (payPlatform==PayPlatformType.WECHAT.value()) {
            LogUtil.print("wx wft h5");
            wechatDelegate.wftPay(data, activity);
        }else if (payPlatform==PayPlatformType.ALIPAY.value()) {
            AliPayActivity.pay(data);
        }else if (payPlatform==PayPlatformType.WECHAT_MINI.value()) {
            LogUtil.print("wx mini programe");
        }else if (payPlatform==PayPlatformType.WECHAT_NOW_PAY_WAP.value()) {
            LogUtil.print("wx now pay wap");
            wechatDelegate.nowWapPay(data, activity);
        }
    }

    /**
     * Only WECHAT is checked against an installed app; every other code reports true, including
     * codes that pay ignores.
     */
    public static boolean hasPayPlatform(int type){
        if(type == PayPlatformType.WECHAT.value()){
            return wechatDelegate.isWXAppInstalled();
        }
        return true;
    }

    /**
     * Declared here and implemented in native code; Java calls it to hand a payment result back.
     */
    public static native void onPayResult(int payPlatform, String data);//java -> c++

    public static void wxSignIn(){
        wechatDelegate.signIn();
    }

    public static void wxShareText(int scene, String text) {
        wechatDelegate.shareText(scene, text);
    }

    public static void wxShareCapture(int scene, String pngPath) {
        wechatDelegate.shareCapture(scene, pngPath);
    }

    public static void wxShareWebpage(int scene, String url, String title, String description) {
        wechatDelegate.shareWebpage(scene, url, title, description, 0);
    }

    public static native void onWeChatShare(boolean success);
    public static native void onWechatAuthResult(int code, String data);//java -> c++

    public static boolean saveImageToSystemMedia(String pngPath) {
        return CommonUtil.saveImageToSystemMedia(activity, pngPath);
    }

    public static String getUUID(){
        return DeviceUtil.getDeviceId(activity);
    }

    public static String getDeviceType(){
        return DeviceUtil.getDeviceType();
    }

    public static String getMacAddress(){
        return "";
    }

    public static boolean isWifiConnected(){
        // True only when NetUtil reports the WIFI type for the Activity's base context.
        return NetUtil.getNetType(activity.getBaseContext()) == NetUtil.WIFI;
    }

    public static int getNetSignalLevel(){
        return DeviceUtil.getNetSignalLevel(activity);
    }

    public static int getBatteryLevel(){
        return batteryLevel;
    }

    public static boolean batteryIsCharging(){
        return batteryCharging;
    }

    public static void setPasteboardText(String text){
        CommonUtil.setPasteboardText(activity, text);
    }

    public static String getClipboardText(){
        return CommonUtil.getClipboardText(activity);
    }

    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as-is to a fixed URI, with no encoding.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
            // startActivity throws when no installed app can handle the URI (for example
            // ActivityNotFoundException), and that turns into false.
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    public static void bangcleSetGuid(long guid){
        // The flag is set before the cast below, so it stays true even if the rest fails.
        dropBangcleData = true;

        // This cast sits outside the try, so an Activity that is not an STGameActivity throws
        // ClassCastException to the caller.
        STGameActivity gameActivity = (STGameActivity)activity;

        try{
            // With no bound service the guid is silently dropped; errors from the remote call are
            // only logged.
            if (gameActivity.iRemoteService != null){
                LogUtil.print("PlatformSDK guid:"+guid);
                gameActivity.iRemoteService.setGuid(guid);
            }
        }catch (Exception ex){
            LogUtil.print(ex.toString());
        }

    }

    public static String getAccountInfo(){
        LogUtil.print("getAccountInfo:"+accountInfo);
        return accountInfo;
    }

    public static String getStPoint(){
        return stPoint;
    }

    public static boolean isRestartApp(){
        return false;
    }

    public static void restartApp(){

    }

    public static int getAppVersion(){
        // Returns 0 both before init and when the package lookup throws.
        int versionCode = 0;
        if(activity == null)
            return versionCode;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        }
        return versionCode;
    }

    public static String getDeviceData(){
        try {
            JSONObject json = new JSONObject();
            json.put("brand",Build.BRAND);
            // The JSON key cpu_api holds Build.CPU_ABI; callers must read it under that key name.
            json.put("cpu_api",Build.CPU_ABI);
            json.put("model",Build.MODEL);
            json.put("manufacturer",Build.MANUFACTURER);
            json.put("os",Build.VERSION.RELEASE);
            json.put("sdk",String.valueOf(Build.VERSION.SDK_INT));
            LogUtil.print(json.toString());
            return json.toString();
        }catch (Exception e){

        }
        // Reached only when building the JSON throws, so callers get "" instead of an exception.
        return "";
    }
    //对应账号类
    public static boolean useTokenLoginFailureIsOpenLoginGUI(){
        return true;
    }

    public static void umengReg(String appKey){
        // Each method in this group forwards to UmengDelegate with the stored Activity, so each
        // needs init first.
        UmengDelegate.reg(activity,appKey);
    }

    public static void umengLogin(String uuid){
        LogUtil.print("umeng login userID = " + uuid);
        UmengDelegate.login(activity,uuid);
    }

    public static void umengCreateRole(String roleId){
        UmengDelegate.createRole(activity,roleId);
    }

    public static void umengStartPay(String userId,String money,String name,String reason){
        UmengDelegate.startPay(activity,userId,money,name,reason);
    }

    public static void umengFinishPay(int payType){
        UmengDelegate.finishPay(activity,payType);
    }

    public static boolean isEmulator(){
        LogUtil.print("java isEmulator : "+emulator);
        return emulator;
    }

    /**
     * Native callback for heartbeat data; the byte array is passed through unchanged.
     */
    public static native void onBancleHeartBeat(int sysType, int platformType, byte[] heartData);

}

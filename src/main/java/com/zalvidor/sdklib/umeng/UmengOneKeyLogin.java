/*
 * Drives a one-tap phone-number login through UMVerifyHelper and reports the outcome to the rest
 * of the app as a broadcast. The constructor calls sdkInit first, because BaseUIConfig.init needs
 * the helper that sdkInit assigns. sdkInit starts an environment check whose callback may prefetch
 * with a 5000 ms timeout. getLoginToken configures the auth page, registers a new auth listener
 * and requests a token. Each path that ends the attempt goes through getResultWithToken, which
 * closes the page and sends the token, app key and callback name. setCallBackFunctionName should
 * be called before a token request, or the broadcast carries a null name.
 */
package com.zalvidor.sdklib.umeng;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.shentu.commonlib.utils.LogUtil;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

public class UmengOneKeyLogin {
    
    private Activity mActivity;
    private String mAppKey;
 
    /**
     * Set up once in the constructor; configureAuthPage runs before every token request, and
     * release runs after a token arrives or a request fails.
     */
    private AuthPageConfig mUIConfig;

    private UMVerifyHelper mPhoneNumberAuthHelper;
    /**
     * Passed unchanged as a broadcast extra, so a receiver can route the result; it stays null
     * until the setter is called.
     */
    private String callbackFunctionName;

    public UmengOneKeyLogin(Activity activity, String appKey){
        mActivity = activity;
        mAppKey = appKey;
        
        // Must come before the BaseUIConfig.init call below, which would otherwise receive a null
        // helper.
        sdkInit();

        mUIConfig = BaseUIConfig.init(UmengConstant.UI_TYPE.FULL_PORT, mActivity, mPhoneNumberAuthHelper);
    }


    public void setCallBackFunctionName(String input){
        callbackFunctionName = input;
    }

    /**
     * 初始化并检查环境，返回码为600024的时候预取号
     */
    public void sdkInit(){
        UMTokenResultListener tokenResultListener = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    LogUtil.print("checkEnvAvailable："+ s);
                    UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                    // Only code 600024 starts the prefetch; any other code reaching this success
                    // callback is just logged.
                    if("600024".equals(tokenRet.getCode())){
                        accelerateLoginPage(5000);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                LogUtil.print("checkEnvAvailable："+ s);
            }
        };

        //获取验证的实例
        mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(mActivity, tokenResultListener);
        mPhoneNumberAuthHelper.setLoggerEnable(false);
        mPhoneNumberAuthHelper.setAuthSDKInfo("YOUR_UMVERIFY_SDK_SECRET");

        // The result does not come back from this call; it arrives later in tokenResultListener
        // above.
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
    }

    /**
     * 使用闪验进行网络请求获取运营商的信息进行登录
     */
    public void accelerateLoginPage(int timeOut){
        // Both outcomes are only logged, so a failed prefetch changes no state here.
        mPhoneNumberAuthHelper.accelerateLoginPage(timeOut, new UMPreLoginResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                LogUtil.print("预取号成功: " + s);
            }

            @Override
            public void onTokenFailed(String s, String s1) {
                LogUtil.print("预取号失败：, " + s1);
            }
        });
    }

    public void getLoginToken(int timeOut){
        mUIConfig.configAuthPage();

        UMTokenResultListener tokenListener = new UMTokenResultListener() {
            @Override

            public void onTokenSuccess(final String s) {
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                    // A 600001 result is not terminal: it is logged here and then also falls into
                    // the final else branch below, since it matches neither 600000 nor 700003.
                    if("600001".equals(tokenRet.getCode())){
                        LogUtil.print("唤起授权页成功："+ s);
                    }
                    // Only 600000 carries a real token. 700003 shows a toast and leaves the page
                    // open with no broadcast, so the user can try again.
                    if("600000".equals(tokenRet.getCode())){
                        LogUtil.print("获取token成功："+ s);
                        String token = tokenRet.getToken();
                        getResultWithToken(token);
                        
                        mUIConfig.release();
                    }else if ("700003".equals(tokenRet.getCode())) {
                        //没有勾选协议
                        Toast.makeText(mActivity, "请先同意协议", Toast.LENGTH_SHORT).show();
                    }else{
                        LogUtil.print("false：" + tokenRet.getCode());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // If the JSON cannot be parsed, receivers still get a result, as an empty
                    // token.
                    getResultWithToken("");
                }
            }

			@Override
			public void onTokenFailed(String s) {
                LogUtil.print("获取token失败："+s);
                try {
                    UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                    if("700000".equals(tokenRet.getCode())){
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Every failure, whatever its code, ends with an empty-token broadcast and the
                // page config released.
                getResultWithToken("");
                mUIConfig.release();
			}
        };
        // The listener is set before the request starts, so its callbacks handle this request.
        mPhoneNumberAuthHelper.setAuthListener(tokenListener);
        mPhoneNumberAuthHelper.getLoginToken(mActivity, timeOut);
    }


    public void getResultWithToken(String token){
        // The page is closed first, then the result is sent; an empty token tells the receiver
        // that login failed.
        mPhoneNumberAuthHelper.quitLoginPage();

        Intent it = new Intent();
        it.putExtra("token", token);
        it.putExtra("appKey", mAppKey);
        it.putExtra("callbackFunctionName", callbackFunctionName);
        it.setAction("umengLoginCallBack");
        // Limiting delivery to this app's package means only its own receivers registered for the
        // action umengLoginCallBack get the token.
        it.setPackage(mActivity.getPackageName());
        mActivity.sendBroadcast(it);
    }
}

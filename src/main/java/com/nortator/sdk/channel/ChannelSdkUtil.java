/*
 * Connects channel payment to the Lua side of a Cocos2d-x game. init stores the activity and marks
 * the SDK ready through onLazyInit. doSdkPay hands a pay token to the DLPay singleton, and when
 * its callback delivers real-name details, they are forwarded on the GL thread to five Lua global
 * functions. doSdkRestore does nothing until the ready flag has been set.
 */
package com.nortator.sdk.channel;

import android.util.Log;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.paycore.DLPay;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ChannelSdkUtil {
    private static Cocos2dxActivity thisActivity;
    /**
     * Set by onLazyInit; it gates doSdkRestore but not doSdkPay.
     */
    private static boolean sdkReady = false;
    
    public static void init(final Cocos2dxActivity act) {
        thisActivity = act;
        onLazyInit();
    }

    public static void destroy() {
        thisActivity = null;
    }

    public static void onPause() {

    }

    public static void onResume() {

    }
    
    /**
     * Returns early after the first call, so repeated init calls leave the flag unchanged.
     */
    public static void onLazyInit() {
        if (sdkReady) { return; }
        
        sdkReady = true;
    }
    
    public static void doSdkPay(final String paytoken) {
        Log.i("ghome", "paytoken="+paytoken);
        // Runs whether or not sdkReady is set; the anonymous callback receives the real-name
        // result once the pay call reports it.
        DLPay.sharedInstance().pay(paytoken, new OnRealNameCallback() {
            @Override
            public void onResult(RealNameInfo realNameInfo) {
                // 获取到 身份证号
                String idNumber = realNameInfo.getIdNumber();
                // 获取到 姓名
                final String name = realNameInfo.getName();
                // 获取到 出生日期
                final String date = realNameInfo.getDate();
                long status = realNameInfo.getStatus();
                // 状态码描述
                String desc = realNameInfo.getDesc();
                long times = realNameInfo.getTimes();
                // 是否成年
                final boolean adult = realNameInfo.getAdult();
                // Lua bridge calls belong on the GL thread, so the fields are captured here and
                // the calls are posted there instead of made from the callback's thread.
                thisActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each field goes to its own Lua global in a fixed order: id number, name,
                        // adult as "true" or "false", status as a decimal string, then birth date.
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param1",idNumber);
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param2",name);
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param3",String.valueOf(adult));
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param4",String.valueOf(status));
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_authReal_back_param5",date);
                    }
                });
            }
        });
    }
    
    public static void doSdkRestore() {
        // Restore is skipped silently if init has not yet run onLazyInit.
        if (!sdkReady) { return; }
        
        DLPay.sharedInstance().restore();
    }
}

/*
 * Connects the account layer's channel interface to GCJointSdk login. startLogin stores the
 * caller's callback and runs GCJointSdk.init. The JSON result is parsed into the token and isAdult
 * fields, and requestLogin sends that token to HonorNetwork to get a verify token for the game.
 * isInit and loginCallback are static, so every instance shares them, while token, isAdult and
 * lastClickTime belong to each instance. Each failure path clears AccConfig.channelAutoLogin and
 * pushes the same SyncObserver update, and a 10-second timer posted by startLogin does the same on
 * every path past the null check.
 */
package com.nortator.games.sdk.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.base.AbstractChannel;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.channel.network.HonorNetwork;
import com.nortator.games.sdk.channel.utils.HonorLog;
import com.nortator.games.sdk.commonutils.manager.SyncObserver;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.hihonor.gamecenter.fallback.init.AntiAddictionCallback;
import com.hihonor.gamecenter.gcjointsdk.APICallback;
import com.hihonor.gamecenter.gcjointsdk.sdk.AppParams;
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelImpl extends AbstractChannel {
    /**
     * Static, so one successful init is seen by every instance until onDestroy clears it. It
     * decides whether startLogin repeats GCJointSdk.init directly or goes through the guarded
     * init().
     */
    private static boolean isInit;
    /**
     * Raw isAdult string from the last parsed result. Callers pass !isAdult.equals("false"), so
     * any value other than exactly "false", including this empty start value, counts as adult.
     */
    private String isAdult = "";
    private String token = "";
    /**
     * Static and overwritten on each startLogin, so a later login success reports to the most
     * recent caller.
     */
    private static OnLoginCallback loginCallback;
    /**
     * Time of the last request that passed the throttle; 0 means none, which isFastRequestLogin
     * treats as never throttled.
     */
    private long lastClickTime = 0L;

    @Override
    public void onAppCreate() {
        GCJointSdk.setApplication(getApplication());
    }

    @Override
    public void initSdk(final Activity activity) {
        HonorLog.d("荣耀initSdk()接口触发 : " + activity.getClass().getName());
    }

    /**
     * Reads token, openid, unionId and isAdult in that order and returns true only if all four
     * keys exist. A missing key throws a JSONException, which is logged and gives false. token may
     * already hold the new value if only a later key was missing.
     */
    private boolean parseJsonSuccess(String result) {
        boolean isParseSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            token = jsonObject.getString("token");
            String openid = jsonObject.getString("openid");
            String unionId = jsonObject.getString("unionId");
            isAdult = jsonObject.getString("isAdult");
            isParseSuccess = true;
            HonorLog.i("startLogin 登陆状态：已登陆 \n openId:" + openid + ", unionId:" + unionId + ",isAdult:" + isAdult);
        } catch (JSONException error) {
            HonorLog.e("login 获取结果数据解析异常: " + error);
        }
        return isParseSuccess;
    }

    @Override
    public void startLogin(final Activity activity, final OnLoginCallback callback) {
        // Returns before storing the callback or posting the timer, so the caller never hears
        // back.
        if (activity == null) {
            HonorLog.d("honor login failure cannot startLogin, please check activity param");
            return;
        }
        HonorLog.i("startLogin()接口触发: " + activity.getClass() + " hasToken: " + !TextUtils.isEmpty(token));
        loginCallback = callback;
        // After an earlier successful init, and with a token held, GCJointSdk.init is called again
        // directly rather than through init(), so each login fetches a fresh token and adult flag.
        if (isInit && !TextUtils.isEmpty(token)) {
            HonorLog.i("荣耀login()接口触发: " + activity.getClass());
            GCJointSdk.init(getAppParams(), new APICallback() {
                @Override
                public void onSuccess(String result) {
                    boolean isParseSuccess = parseJsonSuccess(result);
                    if (isParseSuccess) {
                        // For example, isAdult "true" or "" sends true and only "false" sends
                        // false.
                        requestLogin(activity, !isAdult.equals("false"), token);
                        DLHonorSdk.initPay();
                    } else {
                        AccConfig.channelAutoLogin = false;
                        SyncObserver.getInstance().onSyncUpdate(2, false, 1);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    HonorLog.e("荣耀login 收到登录失败回调: " + errorMessage + ",errorCode:" + errorCode);
                    PlatformUtils.showToast(activity, "登录失败，请稍后重试");
                    AccConfig.channelAutoLogin = false;
                    SyncObserver.getInstance().onSyncUpdate(2, false, 1);
                }
            });
        } else {
            HonorLog.i("荣耀init()接口触发: " + activity.getClass());
            init(activity);
        }
        // After 10s, lift the auto-login restriction
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HonorLog.i("倒计时结束,关闭自动登录限制,channelAutoLogin = " + AccConfig.channelAutoLogin);
                AccConfig.channelAutoLogin = false;
                SyncObserver.getInstance().onSyncUpdate(2, false, 1);
            }
        }, 10000);
    }

    private void init(final Activity activity) {
        // Reached from startLogin only when the token is empty; if isInit is already true it
        // returns with no callback, sync update or toast.
        if (isInit) {
            return;
        }
        GCJointSdk.init(getAppParams(), new APICallback() {
            @Override
            public void onSuccess(String result) {
                HonorLog.e("荣耀 init 收到初始化成功回调");
                // isInit follows the parse result, so bad JSON leaves it false and the next
                // startLogin tries init again.
                isInit = parseJsonSuccess(result);
                if (isInit) {
                    requestLogin(activity, !isAdult.equals("false"), token);
                    DLHonorSdk.initPay();
                } else {
                    AccConfig.channelAutoLogin = false;
                    SyncObserver.getInstance().onSyncUpdate(2, false, 1);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                isInit = false;
                PlatformUtils.showToast(activity, "登录失败，请稍后重试");
                HonorLog.e("荣耀 init 收到登录失败回调: " + errorMessage + ",errorCode:" + code);
                AccConfig.channelAutoLogin = false;
                SyncObserver.getInstance().onSyncUpdate(2, false, 1);
            }
        });
    }

    private AppParams getAppParams() {
        String appId = DLCore.config().getConfigStringValue("dl_sdk_honor_app_id");
        String cpId = DLCore.config().getConfigStringValue("dl_sdk_honor_cp_id");
        return new AppParams.Builder()
                .setAppId(appId)
                .setCpId(cpId)
                .setEnableLog(true)
                .setAntiAddictionCallback(new AntiAddictionCallback() {
                    @Override
                    public void onExit() {
                        if (DLHonorSdk.getInitCallback() != null) {
                            DLHonorSdk.getInitCallback().onExit();
                        }
                    }
                })
                .build();
    }

    /**
     * Returns true and shows a toast when called again within millisecond of the last accepted
     * call. Example with 20000 and a call 5000 ms after the last one: elapsed 5000, remain 15000,
     * and the toast says 15000/1000+1 = 16 seconds. A call that is not blocked records the current
     * time.
     */
    private boolean isFastRequestLogin(Activity activity, long millisecond) {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        if (lastClickTime > 0 && elapsedTime < millisecond) {
            long remainTime = millisecond - elapsedTime;
            HonorLog.e("honor login repeat remaining time: " + remainTime + "ms");
            PlatformUtils.showToast(activity, "登录失败，请" + (remainTime / 1000 + 1) + "秒后重试");
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    private void requestLogin(final Activity activity, boolean isAdult, String token) {
        // The throttle runs before the token check, so a call with an empty token still starts a
        // new 20-second window.
        if (isFastRequestLogin(activity, 20 * 1000)) {
            HonorLog.d("honor login failure repeat requestLogin");
            return;
        }
        if (TextUtils.isEmpty(token)) {
            HonorLog.d("honor login failure cannot requestLogin");
            return;
        }
        // Set only when a request is actually sent. Both request callbacks, and the 10-second
        // timer from startLogin, set it back to false.
        AccConfig.channelAutoLogin = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_REAL_NAME", true);//是否已接入实名
        bundle.putBoolean("IS_ADULT", isAdult);
        HonorLog.i("requestLogin isAdult:" + isAdult);
        HonorNetwork.requestLogin(activity, bundle, token, new OnRequestCallback() {
            @Override
            public void onRequestSuccess(Object data, final Bundle bundle) {
                // Success handling is posted to getHandler(). It reports the VERIFY_TOKEN from the
                // response bundle to the stored loginCallback, then closes the fragments and
                // finishes the activity only when it is a FragmentActivity.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        HonorLog.i("回调给游戏登录成功 ,channelAutoLogin= " + AccConfig.channelAutoLogin + " ,Bundle= " + bundle.toString());
                        AccConfig.channelAutoLogin = false;
                        if (loginCallback != null) {
                            loginCallback.onResult(new LoginResultInfo(0, 4, bundle.getString("VERIFY_TOKEN"),
                                    ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage()));
                        }
                        if (activity instanceof FragmentActivity) {
                            AccUtils.closeAllFragmentAndFinish((FragmentActivity) activity);
                        }
                    }
                });
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                HonorLog.e("登录请求回调失败 errorCode:" + errorCode + ",message:" + message);
                AccConfig.channelAutoLogin = false;
                // Resetting lastClickTime lets a retry go through at once instead of waiting out
                // the 20-second window. loginCallback is not called on failure.
                lastClickTime = 0L;
                SyncObserver.getInstance().onSyncUpdate(2, false, 1);
            }
        });
    }

    @Override
    public void exit(Activity activity) {
        DLHonorSdk.exit(activity);
    }

    @Override
    public void onDestroy() {
        // Clears the shared static flag, so the next startLogin goes through init() again.
        isInit = false;
    }
}

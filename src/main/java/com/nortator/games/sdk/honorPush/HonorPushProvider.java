/*
 * Implements the Honor provider for the shared push framework: a support check, token registration
 * and unregistration. register initializes the Honor client and then asks for a token
 * asynchronously. On success the token is kept in the static regId and passed to the default
 * receive callback as a registration. getRegisterId only reads regId, so it returns null until a
 * token request has succeeded.
 */
package com.nortator.games.sdk.honorPush;

import android.content.Context;

import com.nortator.games.sdk.push.DLPushHandler;
import com.nortator.games.sdk.push.DLPushPlatform;
import com.nortator.games.sdk.push.base.DLBasePushProvider;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;

public class HonorPushProvider extends DLBasePushProvider {

    public static final String HONOR = "honor";
    /**
     * Static, so the last token is shared by every instance; it stays null until the first
     * successful getPushToken callback.
     */
    public static String regId;

    @Override
    public void register(final Context context) {
        // Initialization comes before the token request below, which runs against this same client
        // instance.
        HonorPushClient.getInstance().init(context.getApplicationContext(), false);
        // 发起获取Token的动作，在回调中获取到pushToken
        HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
            @Override
            public void onSuccess(String pushToken) {
                HonorPushLog.d("注册pushToken 成功 pushToken: " + pushToken);
                regId = pushToken;
                DLPushPlatform platform = new DLPushPlatform(HONOR, pushToken);
                DLPushHandler.getInstance().getDefaultPushReceiveCallback().onRegisterSucceed(context, platform);

            }

            @Override
            public void onFailure(int errorCode, String errorString) {
                // Failure is only logged and no callback is told, so regId keeps whatever value it
                // had before.
                HonorPushLog.e("注册pushToken 失败");
            }
        });
    }


    @Override
    public void unRegister(Context context) {
        HonorPushClient.getInstance().deletePushToken(new HonorPushCallback<Void>() {
                                                          @Override
                                                          public void onSuccess(Void aVoid) {
                                                              HonorPushLog.d("注销pushToken 成功");
                                                          }

                                                          @Override
                                                          public void onFailure(int errorCode, String errorString) {
                                                              HonorPushLog.e("注销pushToken 失败");
                                                          }
                                                      }
        );
    }

    @Override
    public boolean isSupport(Context context) {
        boolean status = HonorPushClient.getInstance().checkSupportHonorPush(context);
        if (!status) {
            HonorPushLog.e("荣耀推送不可用");
        }
        return status;
    }

    @Override
    public String getRegisterId(Context context) {
        return regId;
    }

    @Override
    public String getPlatformName() {
        return HONOR;
    }
}

/*
 * Holds static channel state used outside ChannelImpl: the activity given to init, the exit
 * callback and a lazily built HonorPayApi. init must run first, because initPay and getPayApi
 * build the pay API with the stored activity, and getInitCallback returns null until then. Payment
 * and restore calls go to HonorPayApi, and exit goes to GCJointSdk.exit.
 */
package com.nortator.games.sdk.channel;

import android.app.Activity;

import com.nortator.games.sdk.channel.api.HonorPayApi;
import com.nortator.games.sdk.channel.callback.DLHonorInitCallback;
import com.nortator.games.sdk.channel.utils.HonorLog;
import com.nortator.games.sdk.channel.utils.HonorUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.hihonor.gamecenter.gcjointsdk.ExitCallback;
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk;

public class DLHonorSdk {
    private static Activity mActivity;
    private static DLHonorInitCallback initCallback;
    private static HonorPayApi payApi;

    public static void init(Activity activity) {
        HonorLog.i("DLHonorSdk  初始化  " + activity.getClass().getName());
        mActivity = activity;
        // Only onExit acts, ending the game through PlatformSdk. onSuccess and onFailure do
        // nothing.
        initCallback = new DLHonorInitCallback() {
            @Override
            public void onSuccess(Object attributionInfoEnv) {
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onExit() {
                PlatformSdk.onExit();
            }

        };
        HonorUtils.initAttributionInfo(activity);
    }

    public static void initPay() {
        HonorLog.i("DLHonorSdk  initPay()");
        // Called after each successful login init in ChannelImpl, and replaces any earlier
        // instance each time.
        payApi = new HonorPayApi(mActivity);
    }

    public static DLHonorInitCallback getInitCallback() {
        return initCallback;
    }

    public static HonorPayApi getPayApi() {
        // Built on first use if initPay has not run yet, so pay and restore calls always get an
        // instance.
        if (payApi == null) {
            payApi = new HonorPayApi(mActivity);
        }
        return payApi;
    }

    public static void doSdkPay(String productId, final String productType, final String orderId) {
        HonorLog.i("支付传过来的参数--->商品ID= " + productId + "消耗类型=" + productType + " ,orderId=" + orderId);
        try {
            // productType must parse as an integer. A parse error or any exception from the pay
            // call is only logged, so no order is started and the caller is not told.
            int type = Integer.parseInt(productType);
            getPayApi().createProductOrderIntent(productId, type, orderId);
        } catch (Exception e) {
            HonorLog.i("调用支付异常  ,productType=" + productType + " e=" + e);
        }
    }

    public static void doSdkRestore() {
        getPayApi().obtainOwnedPurchases();
    }

    /**
     * 退出游戏
     */
    public static void exit(final Activity activity) {
        GCJointSdk.exit(activity, new ExitCallback() {
            @Override
            public void onExit(int code) {
                // Codes 1 and 3 both end the game through PlatformSdk.onExit. Any other code
                // leaves it running.
                if (code == 1) {
                    PlatformSdk.onExit();
                }
                if (code == 3) {
                    PlatformSdk.onExit();
                }
            }
        });
    }
}

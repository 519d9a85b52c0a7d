/*
 * Drives in-app purchases through GCJointSdk for one Activity. createProductOrderIntent launches
 * the pay flow, and a paid result goes to the platform server for verification in
 * doVerifyInAppPurchaseData. Only after the server accepts it does consumeProduct consume the
 * purchase. obtainOwnedPurchases fetches owned purchases and runs each one through the same
 * verification; it is also the fallback when the pay flow fails with error 10406. Both entry
 * points first call checkPayCallback, which refreshes the shared payCallback, and pay-flow and
 * verification outcomes are reported through payComplete on it.
 */
package com.nortator.games.sdk.channel.api;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.channel.network.HonorNetwork;
import com.nortator.games.sdk.channel.utils.HonorLog;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk;
import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.framework.utils.JsonUtil;
import com.hihonor.iap.sdk.IapClient;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;
import com.hihonor.iap.sdk.tasks.OnFailureListener;
import com.hihonor.iap.sdk.tasks.OnSuccessListener;

import java.util.List;

public class HonorPayApi {

    /**
     * Continuation token from the last owned-purchases result. It starts null and is sent with the
     * next query, so each query carries the token returned by the one before.
     */
    private String mContinueToken;
    private Activity mActivity = null;
    /**
     * Set by checkPayCallback when a flow starts and read later by the asynchronous callbacks
     * below, which null-check it before reporting.
     */
    private DLPayCallback payCallback;

    public HonorPayApi(Activity activity) {
        HonorLog.e("HonorPayApi  初始化  " + (mActivity == null));
        mActivity = activity;
    }

    /**
     * 发起内购
     *
     * @param productId 商品id
     */
    public void createProductOrderIntent(String productId, int purchaseType, String payload) {
        // Returns without launching anything, and without calling payComplete, when the callback
        // or the Activity is missing.
        if (!checkPayCallback()) {
            return;
        }
        ProductOrderIntentReq orderIntentReq = new ProductOrderIntentReq();
        orderIntentReq.setProductType(purchaseType);
        orderIntentReq.setProductId(productId);
        orderIntentReq.setDeveloperPayload(payload);
        // The dl_sdk_honor_is_debug config flag selects sandbox testing: true sends 1, false sends
        // 0.
        boolean isBetaDebug = DLCore.config().getConfigBoolValue("dl_sdk_honor_is_debug");
        orderIntentReq.setNeedSandboxTest(isBetaDebug ? 1 : 0);
        GCJointSdk.launchPayFlow(mActivity, orderIntentReq, new IapClient.QuickPayCallback() {
            @Override
            public void onSuccess(PurchaseResultInfo purchaseResultInfo, PurchaseProductInfo purchaseProductInfo) {
                // 取消支付
                if (purchaseResultInfo == null) {
                    HonorLog.d("荣耀取消支付");
                    if (payCallback != null) {
                        payCallback.payComplete(false);
                    }
                } else {
                    // Any exception while reading the result, for example a null
                    // purchaseProductInfo, is caught below and reported as a failed payment.
                    try {
                        // Only purchase state 0 counts as paid, and every other state reports
                        // failure.
                        if (purchaseProductInfo.getPurchaseState() != 0) {
                            //非已支付状态，支付失败
                            HonorLog.d("荣耀支付失败");
                            if (payCallback != null) {
                                payCallback.payComplete(false);
                            }

                        } else {
                            //支付成功
                            HonorLog.d("荣耀支付成功");
                            // Signed purchase JSON, signature and algorithm go to server
                            // verification, and payComplete(true) is sent only when the server
                            // accepts them.
                            String purchaseData = purchaseResultInfo.getPurchaseProductInfo();
                            String sign = purchaseResultInfo.getPurchaseProductInfoSig();
                            String algorithm = purchaseResultInfo.getSigAlgorithm();
                            doVerifyInAppPurchaseData(purchaseData, sign, algorithm);
                        }
                    } catch (Throwable e) {
                        HonorLog.d("荣耀支付失败, " + e.getMessage());
                        if (payCallback != null) {
                            payCallback.payComplete(false);
                        }
                    }
                }
            }

            @Override
            public void onFail(ApiException e) {
                HonorLog.d("荣耀支付失败:" + String.format("getProductInfo %d %s", e.errorCode, e.message));
                // Error 10406 is not reported as a failure. Owned purchases are queried and
                // verified instead, and each verification reports through payCallback when it
                // finishes.
                if (e.errorCode == 10406) {
                    obtainOwnedPurchases();
                } else {
                    if (payCallback != null) {
                        payCallback.payComplete(false);
                    }
                }
            }
        });
    }

    /**
     * Does nothing when payCallback is null. The purchase JSON is Base64-encoded with NO_WRAP, so
     * it has no line breaks, while the signature and algorithm are sent as received.
     */
    private void doVerifyInAppPurchaseData(String purchaseData, String sign, String algorithm) {
        if (payCallback != null) {
            String encodePurchaseData = Base64.encodeToString(purchaseData.getBytes(), Base64.NO_WRAP);
            HonorNetwork.requestCheckOrder(mActivity, encodePurchaseData, sign, algorithm, new OnRequestCallback<String>() {
                @Override
                public void onRequestSuccess(String data, Bundle bundle) {
                    if (payCallback != null) {
                        payCallback.payComplete(true);
                    }
                    // Consumption runs only after a successful verification and after
                    // payComplete(true). It parses the original, unencoded purchase JSON to get
                    // the purchase token.
                    consumeProduct(JsonUtil.parse(purchaseData, PurchaseProductInfo.class));
                }

                @Override
                public void onRequestFailed(int errorCode, String errorMsg) {
                    if (payCallback != null) {
                        payCallback.payComplete(false);
                    }
                }
            });
        }
    }

    /**
     * 发起消耗
     */
    public void consumeProduct(PurchaseProductInfo purchaseProductInfo) {
        // Neither the success nor the failure of consumption reaches payCallback; both are only
        // logged.
        ConsumeReq consumeReq = new ConsumeReq();
        consumeReq.setPurchaseToken(purchaseProductInfo.getPurchaseToken());
        GCJointSdk.consumeProduct(consumeReq).addOnSuccessListener(new OnSuccessListener<ConsumeResult>() {
            @Override
            public void onSuccess(ConsumeResult consumeResult) {
                PurchaseProductInfo purchaseProductInfo = JsonUtil.parse(consumeResult.getConsumeData(), PurchaseProductInfo.class);
                if (purchaseProductInfo == null) {
                    HonorLog.d("支付成功后，消耗失败: ");
                } else {
                    HonorLog.d("支付成功后，消耗成功: " + purchaseProductInfo.getProductName() + " " + purchaseProductInfo.getCurrency() + purchaseProductInfo.getPrice());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(ApiException e) {
                HonorLog.d("支付成功后，消耗失败: " + e.getErrorCode() + ": " + e.getMessage());
            }
        });
    }

    /**
     * 查询已经购买但未消耗的消耗型商品
     */
    public void obtainOwnedPurchases() {
        if (!checkPayCallback()) {
            return;
        }
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setContinuationToken(mContinueToken);
        ownedPurchasesReq.setProductType(0);
        GCJointSdk.obtainOwnedPurchases(ownedPurchasesReq).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult ownedPurchasesResult) {
                // Stored before the loop, so the next query sends this token even if the loop
                // throws.
                mContinueToken = ownedPurchasesResult.getContinueToken();
                List<String> sigList = ownedPurchasesResult.getSigList();
                List<String> orderStrList = ownedPurchasesResult.getPurchaseList();
                String algorithm = ownedPurchasesResult.getSigAlgorithm();
                // Purchases and signatures are paired by index, and each pair is verified on its
                // own, so one query can lead to several payComplete calls. An exception, such as a
                // null list or fewer signatures than purchases, stops the loop and is only
                // printed, and the remaining purchases are left unverified.
                try {
                    for (int i = 0; i < orderStrList.size(); i++) {
                        String purchaseData = orderStrList.get(i);
                        String sign = sigList.get(i);
                        doVerifyInAppPurchaseData(purchaseData, sign, algorithm);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HonorLog.i("查询已购买未消耗的列表: " + ownedPurchasesResult.toString());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(ApiException e) {
                // A failed query is only logged, and payCallback is not told.
                HonorLog.e(String.format("荣耀支付补单查询异常: %d %s", e.errorCode, e.message));
            }
        });
    }

    /**
     * Refreshes payCallback from DLPay on every call, so each flow reports to the callback that is
     * current when it starts.
     */
    private boolean checkPayCallback() {
        payCallback = DLPay.sharedInstance().getPayCallback();
        if (payCallback == null || mActivity == null) {
            HonorLog.e("Activity或callback为空,支付失败, " + "callBack null: " + (payCallback == null) + "activity null: " + (mActivity == null));
            return false;
        }
        return true;
    }
}

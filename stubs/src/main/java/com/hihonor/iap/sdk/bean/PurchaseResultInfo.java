// Stand-in for the Honor IAP SDK's pay result (not served by any registry).
package com.hihonor.iap.sdk.bean;

public class PurchaseResultInfo {
    private final String purchaseProductInfo;
    private final String purchaseProductInfoSig;
    private final String sigAlgorithm;

    public PurchaseResultInfo(String purchaseProductInfo, String purchaseProductInfoSig, String sigAlgorithm) {
        this.purchaseProductInfo = purchaseProductInfo;
        this.purchaseProductInfoSig = purchaseProductInfoSig;
        this.sigAlgorithm = sigAlgorithm;
    }

    public String getPurchaseProductInfo() {
        return purchaseProductInfo;
    }

    public String getPurchaseProductInfoSig() {
        return purchaseProductInfoSig;
    }

    public String getSigAlgorithm() {
        return sigAlgorithm;
    }
}
